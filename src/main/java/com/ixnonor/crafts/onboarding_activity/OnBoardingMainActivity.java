package com.ixnonor.crafts.onboarding_activity;

import androidx.appcompat.app.AppCompatActivity;

/** The onboarding and premium screen. Other screens start it by intent; here it opens with nothing on it. */
public class OnBoardingMainActivity extends AppCompatActivity {
}

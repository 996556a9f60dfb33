package com.ixnonor.crafts.onboarding_activity;

import androidx.appcompat.app.AppCompatActivity;

/** The screen of the onboarding and premium screen, which other screens start by intent. */
public class OnBoardingMainActivity extends AppCompatActivity {
}

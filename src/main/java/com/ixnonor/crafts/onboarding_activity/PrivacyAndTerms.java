package com.ixnonor.crafts.onboarding_activity;

import androidx.appcompat.app.AppCompatActivity;

/** The screen of the privacy policy and terms of use. Other screens start it by intent; here it opens with nothing on it. */
public class PrivacyAndTerms extends AppCompatActivity {
}

package com.ixnonor.crafts.onboarding_activity;

import androidx.appcompat.app.AppCompatActivity;

/** The screen of the privacy policy and terms of use, which other screens start by intent. */
public class PrivacyAndTerms extends AppCompatActivity {
}

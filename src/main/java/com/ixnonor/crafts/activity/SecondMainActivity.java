package com.ixnonor.crafts.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The screen of the category, article, video and search screens, which other screens start by intent. */
public class SecondMainActivity extends AppCompatActivity {
}

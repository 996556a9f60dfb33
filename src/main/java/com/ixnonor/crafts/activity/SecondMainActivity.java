package com.ixnonor.crafts.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The category, article, video and search screen. Other screens start it by intent; here it opens with nothing on it. */
public class SecondMainActivity extends AppCompatActivity {
}

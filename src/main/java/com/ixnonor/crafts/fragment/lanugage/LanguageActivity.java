package com.ixnonor.crafts.fragment.lanugage;

import androidx.appcompat.app.AppCompatActivity;

/** The screen of the language choice, which other screens start by intent. */
public class LanguageActivity extends AppCompatActivity {
}

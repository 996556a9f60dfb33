package com.ixnonor.crafts.fragment.lanugage;

import androidx.appcompat.app.AppCompatActivity;

/** The screen of the language choice. Other screens start it by intent; here it opens with nothing on it. */
public class LanguageActivity extends AppCompatActivity {
}

package com.ixnonor.crafts.fragment.favorite;

import androidx.appcompat.app.AppCompatActivity;

/** The screen of the favourites, which other screens start by intent. */
public class FavoriteActivity extends AppCompatActivity {
}

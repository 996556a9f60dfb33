package com.ixnonor.crafts.fragment.favorite;

import androidx.appcompat.app.AppCompatActivity;

/** The screen of the favourites. Other screens start it by intent; here it opens with nothing on it. */
public class FavoriteActivity extends AppCompatActivity {
}

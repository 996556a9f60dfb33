/*
 * Binds a list of BannerItem values to card views, one per position, and sizes each card from the
 * height, padding and corner radius given to the constructor. Each bind paints a two-colour
 * gradient as the image's background, lets Glide load the picture on top of it, and wires the
 * card's tap to MainActivity.showAdThenOpen. The list is stored as passed, not copied, so a caller
 * that changes it must notify the adapter.
 */
package com.ixnonor.crafts.others;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import learning.guitar.chords.R;

/**
 * The cards of the category home: each shows the category's picture over its two colours, and a
 * tap opens the category through MainActivity.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.Holder> {
    private final ArrayList<BannerItem> items;
    private final int itemHeight;
    private final int padding;
    private final int cornerRadius;
    private final Typeface titleTypeface;
    private final Activity activity;

    public BannerAdapter(ArrayList<BannerItem> items, int itemHeight, int screenWidth, int padding, int cornerRadius,
                         ArrayList<Integer> reservedPositions, Typeface regularTypeface, Typeface titleTypeface,
                         boolean isPremium, int memoryClass, Resources resources, String packageName, Activity activity,
                         Fragment fragment, View progressView, boolean sliding, RecyclerView recyclerView) {
        this.items = items;
        this.itemHeight = itemHeight;
        this.padding = padding;
        this.cornerRadius = cornerRadius;
        this.titleTypeface = titleTypeface;
        this.activity = activity;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The card is inflated with the parent but not attached, so it gets RecyclerView layout
        // params. Those are margin params, which the cast in onBindViewHolder needs.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BannerItem item = items.get(position);
        CardView card = (CardView) holder.itemView;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
        params.height = itemHeight;
        // Each side gets half the padding, so two neighbouring cards end up a full padding apart
        // and the outer edge keeps only half. For example, a padding of 16 gives 8 on every side.
        params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        card.setRadius(cornerRadius);
        holder.name.setText(item.getName());
        holder.name.setTypeface(titleTypeface);
        // Color.parseColor throws for a colour string it cannot parse, so both colours of every
        // item must be valid.
        holder.image.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{Color.parseColor(item.getStartColor()), Color.parseColor(item.getEndColor())}));
        // The gradient stays as the background, so it shows while the picture loads and through
        // any transparent parts of it.
        Glide.with(activity).load(item.getImageUrl()).into(holder.image);
        // The activity passed to the constructor must be a MainActivity, or this tap throws
        // ClassCastException.
        card.setOnClickListener(v -> ((MainActivity) activity).showAdThenOpen(item.getCategory(), item.getName(), false, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.bannerImage);
            name = view.findViewById(R.id.bannerName);
        }
    }
}

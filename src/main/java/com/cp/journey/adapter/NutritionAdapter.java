/*
 * Lists meals, showing each meal's name and its calories followed by a smaller unit label from the
 * cal string.
 */
package com.cp.journey.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cp.journey.MainApplication;
import com.cp.journey.R;
import com.cp.journey.model.Meal;
import com.cp.journey.util.FontUtils;

public final class NutritionAdapter extends ArrayAdapter<Meal> {
    private final MainApplication app;
    private final LayoutInflater inflater;

    public NutritionAdapter(final MainApplication appRef, final Meal[] meals) {
        super(appRef, R.layout.layout_nutrition_item, meals);
        this.app = appRef;
        this.inflater = LayoutInflater.from(appRef);
    }

    @Override
    public final View getView(final int position, final View existingView, final ViewGroup parent) {
        View view = existingView;

        // Recycled rows keep their fonts, so the font is applied only to newly inflated rows.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_nutrition_item, parent, false);
            FontUtils.applyFont(app, view);
        }

        // Html.fromHtml renders the unit smaller: 250 calories becomes "250 " followed by the cal
        // string inside a small tag.
        if (view != null) {
            ((TextView) view.findViewById(R.id.text_title)).setText(getItem(position).name);
            ((TextView) view.findViewById(R.id.text_value))
                    .setText(Html.fromHtml(getItem(position).calories + " <small>" + getContext().getString(R.string.cal) + "</small>"));
        }
        return view;
    }
}

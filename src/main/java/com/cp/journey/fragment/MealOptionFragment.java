/*
 * Shows one meal option's foods. The option travels in the fragment arguments as its string form,
 * is parsed back from JSON in onCreateView, and renderFoods adds a row for each untitled food to
 * layout_foods. A parse failure leaves the option null, so nothing is rendered.
 */
package com.cp.journey.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cp.journey.MainApplication;
import com.cp.journey.R;
import com.cp.journey.activity.base.BaseFragment;
import com.cp.journey.model.Food;
import com.cp.journey.model.MealOption;
import com.cp.journey.util.FontUtils;
import com.cp.journey.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class MealOptionFragment extends BaseFragment {

  /**
   * A null option yields an empty bundle, which onCreateView treats as having no option.
   */
  public static Bundle createArguments(final MealOption mealOption) {

    final Bundle args = new Bundle();
    if (mealOption != null) {

      args.putString("meal_option", mealOption.toString());
    }

    return args;
  }

  private MealOption mealOption;

  private void renderFoods() {

    if (mealOption != null) {

      final ViewGroup foodsLayout = (ViewGroup) findView(R.id.layout_foods);
      if (foodsLayout != null) {

        final LayoutInflater inflater = LayoutInflater.from(activity);
        for (Food food : mealOption.foods) {

          // Titled entries act as headings and add no row; each one overwrites the same text_title
          // view, so only the last title stays.
          if (!TextUtils.isEmpty(food.title)) {
            ((TextView) findView(R.id.text_title)).setText(food.title);

          } else {
            // Rows are inflated without attaching, given the app font, filled with quantity and
            // food name, and added in list order.
            final View convertView = inflater.inflate(R.layout.layout_nutrition_food, foodsLayout, false);
            if (convertView != null) {

              FontUtils.applyFont((MainApplication) activity.getApplication(), convertView);
              ((TextView) convertView.findViewById(R.id.text_quantity)).setText(UiUtils.toSpanned(food.quantity));
              ((TextView) convertView.findViewById(R.id.text_food)).setText(food.foodName);
              foodsLayout.addView(convertView);
            }
          }
        }
      }
    }
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container) {

    rootView = inflate(inflater, container, R.layout.fragment_nutrition_options);
    if (getArguments() != null) {

      final String mealOptionSt = getArguments().getString("meal_option");
      if (mealOptionSt != null) {

        try {

          mealOption = MealOption.fromJson(new JSONObject(mealOptionSt));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    renderFoods();

    return rootView;
  }
}

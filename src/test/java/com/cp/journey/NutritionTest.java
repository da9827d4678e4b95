package com.cp.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.s;
import com.cp.journey.activity.MainActivity;
import com.cp.journey.activity.NutritionDetailsActivity;
import com.cp.journey.api.ApiClient;
import com.cp.journey.model.Meal;
import com.cp.journey.model.MealOption;
import com.cp.journey.util.Prefs;
import com.cp.journey.util.UiUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** J15: the Nutrition tab shows the plan from meal_builder_url; a meal opens its details with a pager of options. */
@RunWith(AppTestRunner.class)
public class NutritionTest {
    /** Launches signed in (with the given meal_builder_url) and shows the Nutrition tab. */
    private static MainActivity nutritionTab(final AppDriver app, final String mealUrl) {
        StartAndRouteTest.store(true);
        Prefs.putString("meal_builder_url", mealUrl);
        final MainActivity main = app.launch().top(MainActivity.class);
        main.getActionBar().getTabAt(2).select();
        app.settle();
        return main;
    }

    private static String text(final View root, final int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the option page the pager shows, and which indicator is active. */
    private static String page(final NutritionDetailsActivity details) {
        final ViewGroup pager = (ViewGroup) details.findViewById(R.id.pager);
        final int current = ((ViewPager) pager).getCurrentItem();
        final ViewGroup dots = (ViewGroup) details.findViewById(R.id.layout_page_indicator);
        final Object active = details.getDrawable(R.drawable.ic_pagination_indicator_active).getConstantState();
        final StringBuilder shown = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            shown.append(((ImageView) dots.getChildAt(i)).getDrawable().getConstantState() == active ? "*" : "o");
        }
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == current * pager.getWidth()) {
                page = pager.getChildAt(i);
            }
        }
        final ViewGroup foods = (ViewGroup) page.findViewById(R.id.layout_foods);
        shown.append(" ").append(text(page, R.id.text_title));
        for (int i = 0; i < foods.getChildCount(); i++) {
            shown.append("|").append(text(foods.getChildAt(i), R.id.text_quantity))
                    .append(" ").append(text(foods.getChildAt(i), R.id.text_food));
        }
        return shown.toString();
    }

    @Test
    public void nutritionTabShowsThePlanAndAMealOpensItsOptions() {
        final AppDriver app = new AppDriver();
        final MainActivity main = nutritionTab(app, "https://meals.service.example/plans/standard");
        final ListView list = (ListView) main.findViewById(android.R.id.list);
        app.waitFor(() -> list.getChildCount() == 4);
        assertTrue(app.texts().toString(),
                app.texts().containsAll(List.of("2000 cal", "Breakfast", "450 cal", "Snack", "200 cal")));

        // A quick second tap opens no second details screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        final NutritionDetailsActivity details = app.settle().top(NutritionDetailsActivity.class);
        final View screen = details.getWindow().getDecorView();
        assertEquals("BREAKFAST CALORIES 450 cal 2 2 1 0 1 Breakfast options", String.join(" ",
                text(screen, R.id.text_meal_title), text(screen, R.id.text_meal_value), text(screen, R.id.text_carbs_value),
                text(screen, R.id.text_protein_value), text(screen, R.id.text_fruit_value), text(screen, R.id.text_veg_value),
                text(screen, R.id.text_fat_value), text(screen, R.id.text_options_title)));
        final View actionBar = details.getActionBar().getCustomView();
        assertEquals("Breakfast", text(actionBar, R.id.action_title));
        // The first option's titled food gives its title; prev/next stop at the ends.
        final String first = "*o Oatmeal bowl|1/2 cup Rolled oats|1 cup Milk|1/2 cup Blueberries";
        final String second = "o* |2 slices Whole-grain toast|2 Eggs|1 Orange";
        assertEquals(first, page(details));
        app.click(R.id.btn_slide_to_right).click(R.id.btn_slide_to_right);
        assertEquals(second, page(details));
        app.click(R.id.btn_slide_to_left);
        assertEquals(first, page(details));
        app.click(R.id.btn_slide_to_left).click(R.id.btn_slide_to_right);
        assertEquals(second, page(details));

        actionBar.findViewById(android.R.id.icon).performClick();
        app.settle();
        assertTrue(app.top() instanceof MainActivity);
        // Back on the list, a tap opens the next meal; the back key closes it.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("DINNER CALORIES", text(app.settle().top(NutritionDetailsActivity.class).getWindow().getDecorView(),
                R.id.text_meal_title));
        assertTrue(app.back().top() instanceof MainActivity);
    }

    @Test
    public void withoutAMealUrlNothingIsAskedAndLoadingEnds() throws Exception {
        final AppDriver app = new AppDriver();
        final List<String> asked = new ArrayList<>();
        final Field url = Request.class.getDeclaredField("url");
        url.setAccessible(true);
        ApiClient.requestQueue = new s() {
            @Override
            public void a(final Request request) {
                try {
                    asked.add((String) url.get(request));
                } catch (final IllegalAccessException e) {
                    throw new AssertionError(e);
                }
                super.a(request);
            }
        };
        final MainActivity main = nutritionTab(app, "");
        app.waitFor(() -> {
            final Fragment progress = main.getFragmentManager().findFragmentByTag("progress");
            return progress == null || !progress.isAdded();
        });
        assertEquals(0, ((ListView) main.findViewById(android.R.id.list)).getCount());
        // The other tabs' requests go out; none for the plan (an empty URL would be the bare API address).
        assertTrue(asked.toString(), asked.contains("https://api-demo.service.example/1.0/missions/")
                && !asked.contains("https://api-demo.service.example/1.0/"));
    }

    @Test
    public void mealOptionsStopAtTheFirstMissingKeyAndFoodsAtTheFirstNonObject() throws Exception {
        final Meal meal = Meal.fromJson(new JSONObject("{name: 'M', meal_options: {"
                + "'1': {foods: [{food: 'Rice', quantity: '1 cup'}, 5, {food: 'Beans'}]}, '2': {}, '4': {foods: []}}}"));
        assertEquals(2, meal.mealOptions.options.size());
        final MealOption first = meal.mealOptions.options.get(0);
        assertEquals(1, first.foods.size());
        assertEquals("Rice 1 cup", first.foods.get(0).foodName + " " + first.foods.get(0).quantity);
        assertTrue(meal.mealOptions.options.get(1).foods.isEmpty());
    }

    @Test
    public void toSpannedParsesMarkupOnlyInTextWithTheInfinitySign() {
        assertNull(UiUtils.toSpanned(null));
        assertNull(UiUtils.toSpanned(""));
        assertEquals("<b>2</b> & more", UiUtils.toSpanned("<b>2</b> & more").toString());
        assertEquals("\u221E cups", UiUtils.toSpanned("\u221E <b>cups</b>").toString());
    }
}

/*
 * Walks the user through a list of onboarding items one at a time, each with a title, a text and a
 * target view in the surrounding screen, and closes itself after the last one. onCreate takes the
 * items and the intro flag from the arguments and restores currentIndex, onViewCreated wires the
 * buttons, and onResume renders the current item. showItem updates the numbered header, the text,
 * the button labels and visibility, and scrolls the target view into sight. The next, previous and
 * close clicks either call showItem or closeOnboarding, which notifies closeListener.
 */
package com.galtevia.windalertconfig.onboarding;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.p;

import com.galtevia.R;
import com.galtevia.app.GalteviaFragment;
import com.galtevia.display.DisplayUnits;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FragmentOnboarding extends GalteviaFragment {

    private static final String BUNDLE_ONBOARDING_ITEMS = "BUNDLE_ONBOARDING_ITEMS";
    private static final String BUNDLE_ONBOARDING_INDEX = "BUNDLE_ONBOARDING_INDEX";
    private static final String BUNDLE_SHOW_FIRST_ITEM_AS_INTRO = "BUNDLE_SHOW_FIRST_ITEM_AS_INTRO";
    
    /**
     * Deserialized from the arguments in onCreate and never changed afterwards.
     */
    private List <? extends OnboardingItem> items;
    /**
     * When true, index 0 is an unnumbered intro with yes and no-thanks buttons, and the numbered
     * steps start at index 1.
     */
    private boolean showFirstItemAsIntro;
    /**
     * Kept only in a field, so it is null after the fragment is recreated until setCloseListener
     * is called again.
     */
    private OnboardingFinishListener closeListener;
    private TextView descriptionView;
    private TextView headerView;
    private Button nextButton;
    private Button prevButton;
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so a recreated fragment resumes on
     * the same step.
     */
    private int currentIndex;

    public FragmentOnboarding() {
    }

    public static FragmentOnboarding newInstance(ArrayList<OnboardingItem> items, boolean showFirstItemAsIntro) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(BUNDLE_ONBOARDING_ITEMS, items);
        arguments.putBoolean(BUNDLE_SHOW_FIRST_ITEM_AS_INTRO, showFirstItemAsIntro);

        FragmentOnboarding fragment = new FragmentOnboarding();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void closeOnboarding() {
        // If A() returns null, nothing is dismissed and the listener is not notified.
        if (A() != null) {
            // dismiss onboarding
            p transaction = A().p().b();
            transaction.c(this);
            transaction.a();

            if (closeListener != null) {
                closeListener.onFinished();
            }
        }
    }

    /**
     * Recursively climbs the parent chain and returns the nearest ScrollView ancestor, or null
     * once a parent is not a View.
     */
    private ScrollView findScrollParent(View view) {
        ScrollView result = null;
        if (view.getParent() instanceof ScrollView) {
            result = (ScrollView) view.getParent();
        } else if (view.getParent() instanceof View) {
            result = findScrollParent(((View)view.getParent()));
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding, container, false);
    }

    private void showCurrentItem() {
        showItem(currentIndex);
    }

    private void showItem(int itemIndex) {
        // Out-of-range indices are ignored, so onPrevClick may pass -1 without harm.
        if (itemIndex < 0 || itemIndex >= items.size()) {
            // invalid itemIndex
            return;
        } else if (A() == null) {
            // not yet attached to a parent
            return;
        }

        View containerView = A().N();
        if (containerView == null) {
            // no container to get info to highlight
            return;
        }

        // This local is true only on the intro item, while this.showFirstItemAsIntro is the
        // overall setting; the code below uses both.
        boolean showFirstItemAsIntro = this.showFirstItemAsIntro && itemIndex == 0;

        this.currentIndex = itemIndex;
        OnboardingItem currentItem = items.get(itemIndex);
        String title = descriptionView.getResources().getString(currentItem.getTitleResId());
        if (!showFirstItemAsIntro) {
            int stepIndicator;
            if (this.showFirstItemAsIntro) {
                // the intro takes index 0, so numbering starts with "1" at index 1
                stepIndicator = itemIndex;
            } else {
                // numbered steps start with "1"
                stepIndicator = itemIndex + 1;

            }
            // Example with the intro on and four items: index 0 shows the plain title, index 1
            // shows "1) title" and index 3 shows "3) title". Without the intro, index 0 shows "1)
            // title".
            title = String.format(Locale.getDefault(), "%d) %s", stepIndicator, title);
        }
        headerView.setText(title);
        descriptionView.setText(currentItem.getTextResId());

        // navigation buttons
        boolean prevVisibility;
        if (this.showFirstItemAsIntro) {
            // With the intro, the button is hidden on the first numbered step, so it cannot lead
            // back to the intro; it stays visible on the intro itself as the no-thanks button.
            // INVISIBLE keeps its layout space.
            prevVisibility = itemIndex > 1 || itemIndex == 0;
        } else {
            prevVisibility = itemIndex > 0;
        }
        prevButton.setVisibility(prevVisibility ? View.VISIBLE : View.INVISIBLE);
        if (showFirstItemAsIntro) {
            prevButton.setText(R.string.generic_no_thanks);
            nextButton.setText(R.string.generic_nice_yes);
            prevButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close_black_24dp, 0, 0, 0);
            nextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_check_black_24, 0);
        } else {
            prevButton.setText(R.string.generic_prev);
            nextButton.setText(R.string.generic_next);
            prevButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.baseline_arrow_back_black_24, 0, 0, 0);
            nextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_arrow_forward_black_24, 0);

            // The intro branch wins over this one, so a single-item list with the intro on shows
            // yes rather than finish; onNextClick still closes it.
            if (itemIndex == items.size() - 1) { // last step
                nextButton.setText(R.string.generic_finish);
                nextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.baseline_check_black_24, 0);
            }
        }

        // scroll the view referenced by the item into sight
        View viewNeedingAttention = containerView.findViewById(currentItem.getTargetViewId());

        if (viewNeedingAttention != null) {
            ScrollView scrollParent = findScrollParent(viewNeedingAttention);
            if (scrollParent != null) {
                // The scroll is posted to the current thread's looper instead of running at once;
                // it targets the view's top minus 80dp converted to pixels.
                Handler handler = new Handler();
                handler.post(() -> scrollParent.smoothScrollTo(viewNeedingAttention.getLeft(),
                        (int) (viewNeedingAttention.getTop() - DisplayUnits.Companion.dpToPx(80))));
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View closeView = view.findViewById(R.id.imageview_onboarding_close);
        descriptionView = (TextView) view.findViewById(R.id.textview_onboarding);
        headerView = (TextView) view.findViewById(R.id.textview_header_onboarding);
        nextButton = (Button) view.findViewById(R.id.button_onboarding_next);
        prevButton = (Button) view.findViewById(R.id.button_onboarding_prev);

        nextButton.setOnClickListener(this::onNextClick);
        prevButton.setOnClickListener(this::onPrevClick);
        closeView.setOnClickListener(this::onCloseClick);
    }

    public void setCloseListener(OnboardingFinishListener listener) {
        closeListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Unchecked cast; the list must have been stored by newInstance.
            items = (List<? extends OnboardingItem>) args.getSerializable(BUNDLE_ONBOARDING_ITEMS);
            showFirstItemAsIntro = args.getBoolean(BUNDLE_SHOW_FIRST_ITEM_AS_INTRO);
        } else {
            // Throws unless the fragment was created through newInstance or given equivalent
            // arguments.
            throw new IllegalStateException("Missing Arguments");
        }

        // set current index (index or zero if no previous index is known)
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(BUNDLE_ONBOARDING_INDEX);
        } else {
            currentIndex = 0;
        }
    }

    public void onNextClick(View view) {
        // On the last index, next ends the onboarding instead of advancing.
        if (currentIndex == items.size() - 1) {
            closeOnboarding();
        } else {
            showItem(currentIndex + 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save index
        outState.putInt(BUNDLE_ONBOARDING_INDEX, currentIndex);

        // always call super.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    public void onPrevClick(View view) {
        // On the intro, the prev button acts as no thanks and closes the onboarding.
        if (showFirstItemAsIntro && currentIndex == 0) {
            closeOnboarding();
        } else {
            showItem(currentIndex - 1);
        }
    }

    public void onCloseClick(View view) {
        closeOnboarding();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rendering happens here rather than in onViewCreated, so the restored currentIndex is
        // shown once the views exist.
        showCurrentItem();
    }

    public interface OnboardingFinishListener {
        void onFinished();
    }
}

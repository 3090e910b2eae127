/*
 * Shows one news item from its navigation arguments. onCreate parses them once, onViewCreated puts
 * the title and the rendered HTML content into two text views, and each onResume sets the screen
 * title and reports the item to the analytics service.
 */
package com.galtevia.news;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import app.activity.BaseFragment;
import app.news.NewsContentArgs;

import com.galtevia.R;

/**
 * One news item, opened from FragmentNews: its title and its content (the feed item's HTML
 * description), whose links open in the browser.
 */
public final class FragmentNewsContent extends BaseFragment {

    private NewsContentArgs args;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are parsed before any view exists, so the later callbacks can read args.
        // requireArguments throws if the fragment was given none.
        args = NewsContentArgs.fromBundle(requireArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.textview_news_content_title);
        TextView content = view.findViewById(R.id.textview_news_content);
        title.setText(args.getTitle());
        // Compact mode separates block elements with single line breaks.
        content.setText(HtmlCompat.fromHtml(args.getContent(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        // Without this movement method the link spans would be drawn, but taps on them would do
        // nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenTitle(getString(R.string.title_news));
        // This runs on every resume, so the item is reported again each time. For example, the
        // title "Storm" is reported as "News/Storm".
        getAnalyticsService().shareSpot(getActivity(), "News/" + args.getTitle(), null);
    }
}

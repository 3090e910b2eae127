/*
 * Builds the news list each time the view is created and loads the feed at once. loadNews switches
 * the spinner on, fetches on the io scheduler and delivers on the main thread to three handlers.
 * The result handler shows the entries or the empty state, the error handler logs and shows the
 * empty state, and completion stops the spinner. The static handlers take the fragment as an
 * explicit parameter, and a row tap passes the item's title and description to the content screen
 * as navigation arguments.
 */
package com.galtevia.news;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.activity.BaseFragment;
import app.feed.RssItem;
import app.news.NewsClickListener;
import app.news.NewsDirections;
import app.news.NewsErrorConsumer;
import app.news.NewsItemClickListener;
import app.news.NewsRefreshRunnable;
import app.news.NewsResultConsumer;
import app.scheduling.AndroidSchedulers;
import app.tooltip.EmptyStateHelper;

import com.galtevia.R;
import com.galtevia.api.exception.GalteviaException;
import com.galtevia.data.ApiResult;

import schedulers.Schedulers;

import timber.log.Timber;

/**
 * The news list of the more menu: the items of the news feed (RssFeedService), newest first as the
 * feed orders them, each with its title and publication date. Pulling down loads the feed again; a
 * tap opens the item in FragmentNewsContent. When the feed can't be read, the empty state shows
 * with a retry button.
 */
public final class FragmentNews extends BaseFragment {

    /**
     * All four fields are set in onViewCreated and stay null before it.
     */
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private View emptyState;
    private NewsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.listview_news);
        refreshLayout = view.findViewById(R.id.swiperefresh_news);
        emptyState = view.findViewById(R.id.viewstub_empty_state);
        adapter = new NewsAdapter(requireContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NewsItemClickListener(this));
        // Pulling down runs the same load as the first one.
        refreshLayout.setOnRefreshListener(this::loadNews);
        loadNews();
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenTitle(getString(R.string.title_news));
        getAnalyticsService().shareSpot(getActivity(), "News", null);
    }

    private void loadNews() {
        // The spinner goes on before subscribing, so the first load shows it too. Completion or
        // the error handler switches it off.
        refreshLayout.setRefreshing(true);
        getViewDestroyDisposables().add(getNewsService().getRssEntries()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewsResultConsumer(this), new NewsErrorConsumer(this), new NewsRefreshRunnable(this)));
    }

    private void showEntries(RssItem[] entries) {
        // Clearing first makes a refresh replace the rows instead of appending duplicates.
        adapter.clear();
        adapter.addAll(entries);
        EmptyStateHelper.INSTANCE.showViews(emptyState, listView);
    }

    private void showError(GalteviaException exception) {
        // The exception may be null when this comes from the stream's error path or from a result
        // that has neither data nor an exception.
        EmptyStateHelper.INSTANCE.showEmptyState(emptyState, exception, new NewsClickListener(this), listView);
    }

    /** The retry button of the empty state. */
    public static void handleClick(FragmentNews fragment, View view) {
        fragment.loadNews();
    }

    public static void handleNewsResult(FragmentNews fragment, ApiResult result) {
        // The cast is unchecked because ApiResult is raw here. Data of another type would throw a
        // ClassCastException.
        RssItem[] entries = (RssItem[]) result.getData();
        // Success needs both data and no exception. A zero-length array still counts as success
        // and shows an empty list.
        if (entries != null && result.getException() == null) {
            fragment.showEntries(entries);
        } else {
            fragment.showError(result.getException());
        }
    }

    public static void handleNewsError(FragmentNews fragment, Throwable throwable) {
        Timber.e(throwable);
        // In RxJava, onComplete does not run after onError, so this path must switch the spinner
        // off itself.
        fragment.refreshLayout.setRefreshing(false);
        fragment.showError(null);
    }

    public static void handleRefreshComplete(FragmentNews fragment) {
        // This runs after the result handler on success, ending both first loads and
        // pull-to-refresh.
        fragment.refreshLayout.setRefreshing(false);
    }

    public static void handleItemClick(FragmentNews fragment, AdapterView adapterView, View view, int position, long id) {
        RssItem item = fragment.adapter.getItem(position);
        // A position with no item in the adapter leaves the tap without effect.
        if (item == null) {
            return;
        }
        // A null title or description becomes an empty string before it is passed as an argument.
        String title = item.getTitle() != null ? item.getTitle() : "";
        String content = item.getDescription() != null ? item.getDescription() : "";
        Navigation.findNavController(view).navigate(NewsDirections.toContentAction(title, content));
    }

    /** One row a news item: its title and its publication date. */
    private static final class NewsAdapter extends ArrayAdapter<RssItem> {
        NewsAdapter(Context context) {
            // With the title's id, super.getView inflates or reuses the row and writes the item's
            // toString there. getView then overwrites it with the title.
            super(context, R.layout.listitem_news, R.id.textview_news_title);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            RssItem item = getItem(position);
            TextView title = row.findViewById(R.id.textview_news_title);
            TextView date = row.findViewById(R.id.textview_news_date);
            title.setText(item.getTitle());
            // The publication time is shown as a date with its year and no time of day.
            date.setText(DateUtils.formatDateTime(getContext(), item.getPubDate(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            return row;
        }
    }
}

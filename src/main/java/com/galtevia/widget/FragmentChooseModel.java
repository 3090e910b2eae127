/*
 * Shows the forecast model choices for one spot and publishes the user's pick through
 * getModelSelections. onCreate reads the spot from the arguments, and onViewCreated builds the
 * list and its adapter. Each onResume observes the PLUS subscription state, and every value it
 * emits rebuilds the options through buildModelList. That ordering matters because buildModelList
 * uses the adapter created in onViewCreated. An upgrade request on an option starts a PLUS
 * purchase through the purchase host.
 */
package com.galtevia.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtevia.R;
import com.galtevia.app.PurchaseHost;
import com.galtevia.app.GalteviaFragment;
import com.galtevia.data.ModelType;
import com.galtevia.data.Product;
import com.galtevia.data.Spot;

import shared.common.data.Billing;
import shared.common.ui.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

public final class FragmentChooseModel extends GalteviaFragment {

    /**
     * Same key in newInstance and onCreate, so the spot written by the factory is the one read
     * back.
     */
    private static final String BUNDLE_SPOT = "bundle_spot";

    private final h.b.y.b<ModelType> modelSubject = h.b.y.b.h();
    private ModelAdapter adapter;
    private Spot spot;

    public FragmentChooseModel() {
    }

    /**
     * Spot goes into the arguments bundle rather than a field, so the framework can restore it
     * when it recreates the fragment.
     */
    public static FragmentChooseModel newInstance(Spot spot) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(BUNDLE_SPOT, spot);
        FragmentChooseModel fragment = new FragmentChooseModel();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Example: a spot whose features report a super forecast, with subscriptionActive false, gives
     * two options, GFS with true and SFC with false; a null spot gives only GFS.
     */
    private void buildModelList(Boolean subscriptionActive) {
        List<ModelOption> modelOptions = new ArrayList<>();
        modelOptions.add(new ModelOption(ModelType.GFS, true));
        if (spot != null && spot.getFeatures().getHasSuperForecast()) {
            modelOptions.add(new ModelOption(ModelType.SFC, subscriptionActive));
        }
        // The whole list is replaced, so the adapter is told that all of its data changed.
        adapter.setItems(modelOptions);
        adapter.notifyDataSetChanged();
    }

    /**
     * Package-private; onItemSelected feeds every selected model into this.
     */
    h.b.f_2<ModelType> getModelSelections() {
        return modelSubject;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_model, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerViewMeasures = (RecyclerView) view.findViewById(R.id.recyclerview_selection_model);
        recyclerViewMeasures.setLayoutManager(new LinearLayoutManager(x0()));

        adapter = new ModelAdapter(x0());
        adapter.setItemActionListener(new ItemActionListener<ModelType>() {
            @Override
            public void onItemClicked(ModelType selection) {
                // not used here
            }

            @Override
            public void onItemSelected(ModelType selection) {
                modelSubject.b(selection);
            }

            @Override
            public void onItemLongClicked(ModelType selection) {
                // not used here
            }

            @Override
            public void onUpgradeRequested(ModelType selection) {
                // With no purchase host the upgrade request is dropped silently.
                PurchaseHost purchaseHost = getPurchaseHost();
                if (purchaseHost != null) {
                    purchaseHost.startPurchase(Product.PLUS);
                }
            }
        });
        recyclerViewMeasures.setAdapter(adapter);
        recyclerViewMeasures.addItemDecoration(new DividerItemDecoration(x0(), LinearLayoutManager.VERTICAL));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            spot = (Spot) args.getSerializable(BUNDLE_SPOT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("Choose forecast type");
        // A new observation is registered in pauseDisposables on every resume; each emitted
        // subscription flag calls buildModelList.
        pauseDisposables.c(getDataStore()
                .observeSubscription(Billing.Subscription.PLUS)
                .b(h.b.q.c.a.a())
                .b(this::buildModelList));
    }
}

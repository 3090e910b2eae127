/*
 * Shows the forecast models available for one spot and reports the chosen model to an optional
 * listener. The spot comes from the fragment arguments written by Factory.newInstance and is read
 * in onCreate. onViewCreated builds the list adapter. Each onResume then starts an SFC_WIDGET
 * authorization check, whose result reaches reloadModels on the main thread and rebuilds the list.
 * A click on an item passes its model to the listener, while the adapter's onItemSelected callback
 * opens billing for the PLUS product.
 */
package app.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.BaseActivity;
import app.activity.BaseFragment;
import app.forecast.AuthorizationService;
import app.util.ItemListener;

import com.galtevia.R;
import com.galtevia.data.ForecastModel;
import com.galtevia.data.Product;
import com.galtevia.data.Spot;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public final class ModelChooserFragment extends BaseFragment {
   /**
    * Use newInstance from this factory, because a fragment created without the "bundle_spot"
    * argument throws in onCreate.
    */
   public static final ModelChooserFragment.Factory FACTORY = new ModelChooserFragment.Factory((kotlin.jvm.internal.DefaultConstructorMarker)null);
   /**
    * May be null, in which case item clicks are ignored.
    */
   private OnModelSelectedListener selectionListener;
   private ModelChooseAdapter modelAdapter;
   /**
    * Set in onCreate; reading it before then throws instead of returning null.
    */
   private Spot spot;

   /**
    * Static bridge called by the subscription lambda in onResume with each emitted authorization
    * result.
    */
   public static void onAuthorizationChanged(ModelChooserFragment fragment, Boolean isAuthorized) {
      applyAuthorization(fragment, isAuthorized);
   }

   private static final void applyAuthorization(ModelChooserFragment fragment, Boolean isAuthorized) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
      // A null emission fails here with a clear message instead of failing later while unboxing.
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(isAuthorized, "isAuthorizedSFCWidget");
      fragment.reloadModels(isAuthorized.booleanValue());
   }

   // GFS is always offered; SFC only for spots that support it, unlocked when authorized.
   private final void reloadModels(boolean sfcAuthorized) {
      // A new list is built on every call, so each emission replaces the adapter data. Example: a
      // spot with super forecast and a false result gives [GFS with true, SFC with false].
      List items = kotlin.collections.CollectionsKt.mutableListOf(new ModelChooseItem[]{new ModelChooseItem(ForecastModel.GFS, true)});
      Spot currentSpot = this.spot;
      if (currentSpot == null) {
         // This call always throws, so the null assignment below is never reached.
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("spot");
         currentSpot = null;
      }

      if (currentSpot.getFeatures().getHasSuperForecast()) {
         items.add(new ModelChooseItem(ForecastModel.SFC, sfcAuthorized));
      }

      ModelChooseAdapter currentAdapter = this.modelAdapter;
      ModelChooseAdapter adapter;
      if (currentAdapter == null) {
         // The adapter is created in onViewCreated, so a result that arrives before the view
         // exists throws here.
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("modelChooseListAdapter");
         adapter = null;
      } else {
         adapter = currentAdapter;
      }

      adapter.setModelChooseData(items);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Missing arguments and a value that is not a Spot both fall through to the
      // IllegalStateException below.
      Bundle arguments = this.getArguments();
      Serializable serializable;
      if (arguments == null) {
         serializable = null;
      } else {
         serializable = arguments.getSerializable("bundle_spot");
      }

      Spot argumentSpot;
      if (serializable instanceof Spot) {
         argumentSpot = (Spot)serializable;
      } else {
         argumentSpot = null;
      }

      if (argumentSpot == null) {
         throw new IllegalStateException("spot argument must be set");
      } else {
         this.spot = argumentSpot;
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
      // attachToRoot is false because the fragment framework adds the returned view to the
      // container itself.
      return inflater.inflate(R.layout.fragment_choose_model, container, false);
   }

   public final OnModelSelectedListener getSelectionListener() {
      return this.selectionListener;
   }

   /**
    * The listener is read when each click happens, so it can be replaced at any time.
    */
   public final void setSelectionListener(OnModelSelectedListener listener) {
      this.selectionListener = listener;
   }

   @Override
   public void onResume() {
      super.onResume();
      this.setScreenTitle(this.getString(R.string.fragment_choose_forecast_model_title));
      // The check runs on the io scheduler and its result is observed on the main thread, because
      // reloadModels updates the adapter. The disposable goes into the pause container.
      this.getPauseDisposables().add(this.getAuthorizationService().checkFeature(AuthorizationService.AuthorizationFeature.SFC_WIDGET).subscribeOn(schedulers.Schedulers.io()).observeOn(app.scheduling.AndroidSchedulers.mainThread()).subscribe(isAuthorized -> onAuthorizationChanged(this, isAuthorized)));
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      Context context = this.requireContext();
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
      View foundView = view.findViewById(R.id.recyclerview_selection_model);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(foundView, "view.findViewById(R.id.r…clerview_selection_model)");
      RecyclerView recyclerView = (RecyclerView)foundView;
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
      // The listener installed below is the only link between list events and this fragment.
      ModelChooseAdapter newAdapter = new ModelChooseAdapter(context, true);
      ModelChooseAdapter adapter = newAdapter;
      newAdapter.setModelSelectedListener(new ItemListener<ForecastModel>() {
         @Override
         public void onItemChanged(ForecastModel item) {
            // Required by ItemListener but has no effect here.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
         }

         @Override
         public void onItemClick(ForecastModel item, Map<String, ? extends Object> extras) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
            // The listener is looked up at click time, not captured when the adapter is created.
            ModelChooserFragment.OnModelSelectedListener listener = ModelChooserFragment.this.getSelectionListener();
            if (listener != null) {
               listener.onModelSelected(item);
            }

         }

         @Override
         public void onItemRemoved(ForecastModel item) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
         }

         @Override
         public void onItemSelected(ForecastModel item) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
            // A null host activity skips the billing screen without failing.
            BaseActivity activity = ModelChooserFragment.this.getHostActivity();
            if (activity != null) {
               activity.openBilling(Product.PLUS);
            }

         }
      });
      this.modelAdapter = adapter;
      if (this.modelAdapter == null) {
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("modelChooseListAdapter");
      }

      recyclerView.setAdapter(this.modelAdapter);
      // Orientation 1 is vertical, which matches the vertical LinearLayoutManager set above.
      recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(context, 1));
   }

   public static final class Factory {
      private Factory() {
      }

      /**
       * Takes a Kotlin default-constructor marker and only delegates to the private constructor.
       * It is used for the FACTORY singleton.
       */
      public Factory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }

      public final ModelChooserFragment newInstance(Spot spot) {
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(spot, "spot");
         Bundle arguments = new Bundle();
         // The spot is stored under the same "bundle_spot" key that onCreate reads, so Spot must
         // remain Serializable.
         arguments.putSerializable("bundle_spot", spot);
         ModelChooserFragment fragment = new ModelChooserFragment();
         fragment.setArguments(arguments);
         return fragment;
      }
   }

   /**
    * Receives the model whose list item was clicked.
    */
   public interface OnModelSelectedListener {
      void onModelSelected(ForecastModel model);
   }
}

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

/**
 * Lists the forecast models for one spot; a click reports the model to the selection listener, and
 * onItemSelected opens PLUS billing.
 */
public final class ModelChooserFragment extends BaseFragment {
   /**
    * Shared factory; the constructor argument is ignored.
    */
   public static final ModelChooserFragment.Factory FACTORY = new ModelChooserFragment.Factory((aa.g_2)null);
   private OnModelSelectedListener selectionListener;
   private ModelChooseAdapter modelAdapter;
   private Spot spot;

   public static void onAuthorizationChanged(ModelChooserFragment fragment, Boolean isAuthorized) {
      applyAuthorization(fragment, isAuthorized);
   }

   private static final void applyAuthorization(ModelChooserFragment fragment, Boolean isAuthorized) {
      aa.l_2.e(fragment, "this$0");
      aa.l_2.d(isAuthorized, "isAuthorizedSFCWidget");
      fragment.reloadModels(isAuthorized.booleanValue());
   }

   // GFS is always offered; SFC only for spots that support it, unlocked when authorized.
   private final void reloadModels(boolean sfcAuthorized) {
      // Items are appended below, so this list must accept add; GFS always comes first.
      List items = p9.j_2.j(new ModelChooseItem[]{new ModelChooseItem(ForecastModel.GFS, true)});
      Spot currentSpot = this.spot;
      // spot is assigned in onCreate, so this branch is reached only if that has not run.
      if (currentSpot == null) {
         aa.l_2.q("spot");
         currentSpot = null;
      }

      if (currentSpot.getFeatures().getHasSuperForecast()) {
         items.add(new ModelChooseItem(ForecastModel.SFC, sfcAuthorized));
      }

      ModelChooseAdapter currentAdapter = this.modelAdapter;
      ModelChooseAdapter adapter;
      // The adapter is created in onViewCreated; authorization updates must not arrive before
      // then.
      if (currentAdapter == null) {
         aa.l_2.q("modelChooseListAdapter");
         adapter = null;
      } else {
         adapter = currentAdapter;
      }

      adapter.setModelChooseData(items);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The spot must come from the "bundle_spot" argument written by Factory.newInstance; a
      // missing or non-Spot value throws.
      Bundle arguments = this.D();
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
      aa.l_2.e(inflater, "inflater");
      // The container attaches the view, so attachToRoot stays false.
      return inflater.inflate(R.layout.fragment_choose_model, container, false);
   }

   public final OnModelSelectedListener getSelectionListener() {
      return this.selectionListener;
   }

   public final void setSelectionListener(OnModelSelectedListener listener) {
      this.selectionListener = listener;
   }

   @Override
   public void h1() {
      super.h1();
      this.setTitle(this.h0(R.string.fragment_choose_forecast_model_title));
      // The subscription is kept in the pause disposables, so it stops when they are cleared; each
      // emission rebuilds the whole list.
      this.getPauseDisposables().c(this.getAuthorizationService().observeAuthorization(AuthorizationService.AuthorizationFeature.SFC_WIDGET).k0(l9.a_2.c()).V(s8.b_2.c()).g0(isAuthorized -> onAuthorizationChanged(this, isAuthorized)));
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      aa.l_2.e(view, "view");
      super.onViewCreated(view, savedInstanceState);
      Context context = this.O1();
      aa.l_2.d(context, "requireContext()");
      View foundView = view.findViewById(R.id.recyclerview_selection_model);
      aa.l_2.d(foundView, "view.findViewById(R.id.r…clerview_selection_model)");
      RecyclerView recyclerView = (RecyclerView)foundView;
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
      ModelChooseAdapter newAdapter = new ModelChooseAdapter(context, true);
      ModelChooseAdapter adapter = newAdapter;
      newAdapter.setModelSelectedListener(new ItemListener<ForecastModel>() {
         @Override
         public void onItemChanged(ForecastModel item) {
            // Changes and removals need no handling here.
            aa.l_2.e(item, "item");
         }

         @Override
         public void onItemClick(ForecastModel item, Map<String, ? extends Object> extras) {
            aa.l_2.e(item, "item");
            ModelChooserFragment.OnModelSelectedListener listener = ModelChooserFragment.this.getSelectionListener();
            // With no listener set, clicks are dropped.
            if (listener != null) {
               listener.onModelSelected(item);
            }

         }

         @Override
         public void onItemRemoved(ForecastModel item) {
            aa.l_2.e(item, "item");
         }

         @Override
         public void onItemSelected(ForecastModel item) {
            aa.l_2.e(item, "item");
            BaseActivity activity = ModelChooserFragment.this.getHostActivity();
            // There may be no host activity, for example after detaching; billing is then not
            // opened.
            if (activity != null) {
               activity.openBilling(Product.PLUS);
            }

         }
      });
      this.modelAdapter = adapter;
      if (this.modelAdapter == null) {
         aa.l_2.q("modelChooseListAdapter");
      }

      recyclerView.setAdapter(this.modelAdapter);
      recyclerView.h(new androidx.recyclerview.widget.g_2(context, 1));
   }

   public static final class Factory {
      private Factory() {
      }

      /**
       * The marker is unused; it only selects this constructor.
       */
      public Factory(aa.g_2 marker) {
         this();
      }

      /**
       * Uses the same key that onCreate reads, so the two must stay in sync.
       */
      public final ModelChooserFragment newInstance(Spot spot) {
         aa.l_2.e(spot, "spot");
         Bundle arguments = new Bundle();
         arguments.putSerializable("bundle_spot", spot);
         ModelChooserFragment fragment = new ModelChooserFragment();
         fragment.W1(arguments);
         return fragment;
      }
   }

   public interface OnModelSelectedListener {
      void onModelSelected(ForecastModel model);
   }
}

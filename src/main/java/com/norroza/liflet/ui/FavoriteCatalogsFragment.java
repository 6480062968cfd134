/*
 * Reuses CatalogsFragment's list, filtering and item clicks, but takes catalogs from the favorites
 * stored in Realm instead of the API, and has no search menu. Because fetchCatalogs is overridden,
 * each resume or location update reloads from the database synchronously.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.db.models.CatalogRealmModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Displays the list of favorite catalogs that are stored in the database.
 */
public class FavoriteCatalogsFragment extends CatalogsFragment {

    public static FavoriteCatalogsFragment newInstance() {
        return new FavoriteCatalogsFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No loading ever happens here, so the progress view is hidden and the no-favorites
        // message is shown from the start.
        TextView error = (TextView) view.findViewById(R.id.liflet_error);
        error.setText(R.string.error_no_favorites);
        error.setVisibility(View.VISIBLE);
        view.findViewById(R.id.liflet_progress).setVisibility(View.GONE);
    }

    @Override
    public void fetchCatalogs() {

        Realm realm = Realm.getInstance(getActivity());
        RealmResults<CatalogRealmModel> catalogs = realm.where(CatalogRealmModel.class).findAll();
        ArrayList<CatalogApiModel> apiModels = new ArrayList<CatalogApiModel>();
        // Each record is converted to an API model before the Realm is closed, so the list holds
        // no Realm objects after closing.
        for (CatalogRealmModel catalog : catalogs) {
            apiModels.add(catalog.toApiModel());
        }
        realm.close();
        updateCatalogs(apiModels);
    }

}

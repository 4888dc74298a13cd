/*
 * Exposes the menu list as LiveData. refreshMenuList reads it from AppDatabase off the UI thread
 * and publishes it with setValue on the UI thread; when refreshes overlap, each one publishes and
 * the last to finish wins.
 */
package io.nn.lpop;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.MenuModel;

import java.util.List;

/** The activity's menu list, reloaded from the database on request. */
public class BrowserViewModel extends ViewModel {
    /**
     * Holds no value until the first refresh completes.
     */
    public final MutableLiveData<List<MenuModel>> menuList = new MutableLiveData<>();
    private final Context context;

    public BrowserViewModel(Context context) {
        this.context = context;
    }

    public void refreshMenuList() {
        new BackgroundTask<Void, List<MenuModel>>() {
            @Override
            public List<MenuModel> doInBackground(Void... voids) {
                return AppDatabase.getInstance(context).getMenuList(context);
            }

            @Override
            public void onPostExecute(List<MenuModel> menus) {
                menuList.setValue(menus);
            }
        }.execute();
    }
}

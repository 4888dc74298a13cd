/*
 * Shows a side dialog that lists menu entries loaded from the app database and lets a host receive
 * them or save edits. onCreate stores the context and the two string arguments. onCreateDialog and
 * onStart shape the window into a dimmed panel in the bottom trailing corner. onViewCreated gets
 * the activity-scoped BrowserViewModel, sets up a one-column grid and starts a background load
 * whose result goes to the callback together with the view model. saveMenuModel writes one entry
 * off the main thread and then asks that view model to refresh, so it relies on onViewCreated
 * having run first.
 */
package com.ixsalin.iptv.android.fragments.l19;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.leanback.transition.TransitionHelper;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.ViewModelProviders;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.MenuModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.BrowserViewModel;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.FragmentActivity;
import io.nn.lpop.MenuAddRemoveBinding;
import io.nn.lpop.MenuCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.nn.lpop.ViewModelFactory;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("RestrictedApi")
public final class MenuAddRemoveFragment extends DialogFragment {
   /**
    * Values matched in setupTransitions against getUiStyle: 0 selects the right style, 1 the left
    * style, and 2 clears the enter transitions.
    */
   public static final int STYLE_LEFT = 1;
   public static final int STYLE_RIGHT = 0;
   public static final int DEFAULT_UI_STYLE = 2;
    @NonNull
   public static final Companion Companion = new Companion();
   @NonNull
   public static final String TAG = "MenuAddRemoveFragment";
   /**
    * Bundle keys read in onCreate and getUiStyle; newInstance writes only the two param keys.
    */
   @NonNull
   public static final String ARG_PARAM1 = "param1";
   @NonNull
   public static final String ARG_PARAM2 = "param2";
   @NonNull
   public static final String ARG_UI_STYLE = "uiStyle";
   /**
    * Filled from the arguments bundle in onCreate; stays null when the fragment has no arguments.
    */
   @Nullable
   public String mParam1;
   @Nullable
   public String mParam2;
    /**
     * Set in onCreate and returned by getHostContext; both background tasks use it to reach the
     * database.
     */
    public Context mContext;
    /**
     * Picks between the two left-style enter transitions in setupTransitions: 0, the field's
     * default, gives fade plus horizontal slide, and any other value gives a bottom slide.
     */
    public int mTransitionMode;
    /**
     * Assigned in onViewCreated and read through the static getBrowserViewModel; it is null before
     * that.
     */
    public BrowserViewModel mBrowserViewModel;
    @Nullable
    public MenuAddRemoveBinding mBinding;
    /**
     * Receives the loaded menu list; if it is still null when the load finishes, the list is
     * dropped.
     */
    @Nullable public MenuCallback mCallback;
    @Nullable public VerticalGridView mRecyclerView;
    @Nullable public ContextThemeWrapper mThemeWrapper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireContext throws when the fragment is not attached, so the stored context is never
        // null.
        Context context = this.requireContext();
        this.setContext(context);
        // Params are read only when arguments exist, as they do for fragments built by
        // newInstance.
        if (this.getArguments() != null) {
            this.mParam1 = this.requireArguments().getString(ARG_PARAM1);
            this.mParam2 = this.requireArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before the dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // Throws if the dialog has no window, before the animation style is set.
        Intrinsics.checkNotNull(window);
        window.getAttributes().windowAnimations = R.style.WindowsAnimation;
        return dialog;
    }

    @Override
    @Nullable public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: ");
        // The root is returned unattached because the fragment framework places it in the dialog
        // itself.
        this.mBinding = MenuAddRemoveBinding.inflate(inflater, container, false);
        return this.getBinding().getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: called");
        // getDialog can be null, and then no window sizing or dimming is applied.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            int width = UtilMethods.getScreenWidth(this.getContext());
            Window window = dialog.getWindow();
            Intrinsics.checkNotNull( window);
            // Integer math multiplies before dividing, so a 1920 px screen gives a 672 px wide
            // panel at full height.
            window.setLayout(width * 35 / 100, ViewGroup.LayoutParams.MATCH_PARENT);
            // This pins the panel to the bottom trailing corner.
            window.setGravity(Gravity.BOTTOM | Gravity.END);
            WindowManager.LayoutParams params = window.getAttributes();
            // Darkens whatever lies behind the panel to half.
            params.dimAmount = 0.5F;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.WindowsAnimation);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity act = this.getActivity();
        if (act != null) {
            // Scoping the view model to the activity means other fragments of that activity share
            // this instance and its menu list.
            BrowserViewModel viewModel = ViewModelProviders.of(act, ViewModelFactory.Companion.getInstance(act)).get(BrowserViewModel.class);
            if (viewModel != null) {
                this.mBrowserViewModel = viewModel;
                TextView title = this.getBinding().title;
                if (title != null) {
                    title.setText(this.getHostContext().getResources().getString(R.string.select_menu));
                }

                // The grid is looked up by id rather than through the binding. It stays null if
                // the layout lacks that id, which is why each later step checks for null.
                this.mRecyclerView = view.findViewById(R.id.recycler_sf);
                VerticalGridView rv = this.mRecyclerView;
                if (rv != null) {
                    // One column with 10 px spacing both ways makes a single vertical list.
                    rv.setNumColumns(1);
                }

                BaseGridView grid = this.mRecyclerView;
                if (grid != null) {
                    grid.setHorizontalSpacing(10);
                }

                grid = this.mRecyclerView;
                if (grid != null) {
                    grid.setVerticalSpacing(10);
                }

                // Filled in doInBackground and handed on in onPostExecute; being final lets both
                // anonymous methods share it.
                final ArrayList<MenuModel> menuList = new ArrayList<>();
                new BackgroundTask<Void, Void>() {
                    @Override
                    public void onPostExecute(@Nullable Void result) {
                        super.onPostExecute(result);
                        // The callback is read when the load finishes, not when it starts, so a
                        // callback set in the meantime still gets the list.
                        MenuCallback callback = MenuAddRemoveFragment.this.getCallback();
                        if (callback != null) {
                            callback.onAddMenu(menuList, MenuAddRemoveFragment.getBrowserViewModel(MenuAddRemoveFragment.this));
                        }
                    }

                    @Override
                    @Nullable
                    public Void doInBackground(@NonNull Void... params) {
                        // A null result leaves the list empty, and the callback is then called
                        // with an empty list.
                        List<MenuModel> menus = AppDatabase.getInstance(MenuAddRemoveFragment.this.getHostContext()).getMenuList(MenuAddRemoveFragment.this.getHostContext());
                        if (menus != null) {
                            menuList.addAll(menus);
                        }
                        return null;
                    }
                }.execute();
            } else {
                // sneakyThrow lets a checked Exception leave onViewCreated, which declares none.
                // The throw in front of it satisfies flow analysis, since sneakyThrow never
                // returns normally.
                throw sneakyThrow(new Exception("Invalid Activity"));
            }
        } else {
            throw sneakyThrow(new Exception("Invalid Activity"));
        }
    }

    public final int getUiStyle() {
        Bundle arguments = this.getArguments();
        // Without arguments, or without ARG_UI_STYLE among them, this returns DEFAULT_UI_STYLE.
        // Fragments built by newInstance never set that key.
        return arguments == null ? DEFAULT_UI_STYLE : arguments.getInt(ARG_UI_STYLE, DEFAULT_UI_STYLE);
    }

    /**
     * Saves one entry on a background thread and, once that finishes, asks the shared view model
     * to reload its menus.
     */
    public final void saveMenuModel(final MenuModel model) {
        (new BackgroundTask<Void, Void>() {
            @Override
            @Nullable
            public Void doInBackground(@NonNull Void... params) {
                AppDatabase.getInstance(MenuAddRemoveFragment.this.getHostContext()).updateMenu(model);
                return null;
            }

            @Override
            public void onPostExecute(@Nullable Void aVoid) {
                super.onPostExecute(aVoid);
                MenuAddRemoveFragment.getBrowserViewModel(MenuAddRemoveFragment.this).refreshMenuList();
            }
        }).execute();
    }

    public final void setRecyclerView(@Nullable VerticalGridView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    @Nullable
    public final VerticalGridView getRecyclerView() {
        return this.mRecyclerView;
    }

    /**
     * Non-null accessor over mBinding; it throws if called before onCreateView.
     */
    public final MenuAddRemoveBinding getBinding() {
        MenuAddRemoveBinding binding = this.mBinding;
        Intrinsics.checkNotNull(binding);
        return binding;
    }

    public final void setCallback(@Nullable MenuCallback callback) {
        this.mCallback = callback;
    }

    @NonNull
    public final Context getHostContext() {
        return this.mContext;
    }

    public final void setContext(@NonNull Context context) {
        this.mContext = context;
    }

    @Nullable
    public final MenuCallback getCallback() {
        return this.mCallback;
    }

    public final int onProvideTheme() {
        return -1;
    }

    /**
     * Picks enter transitions from getUiStyle and then always sets the same exit transition. With
     * no uiStyle argument, getUiStyle returns 2, so both enter transitions are cleared. Any value
     * outside 0 to 2 matches no case and leaves the earlier enter transitions in place.
     */
    public final void setupTransitions() {
        Log.e(TAG, "onProvideFragmentTransitions: .......1");
        Log.e(TAG, "onProvideFragmentTransitions: .......2");
        switch(this.getUiStyle()) {
            case STYLE_RIGHT: {
                Log.e(TAG, "onProvideFragmentTransitions: .......3");
                // Right style: content fades and slides in from the end edge, while the two
                // background views are excluded so they stay still.
                Object enter = TransitionHelper.createFadeAndShortSlide(Gravity.END);
                TransitionHelper.exclude(enter, R.id.guidedstep_background, true);
                TransitionHelper.exclude(enter, R.id.guidedactions_sub_list_background, true);
                this.setEnterTransition(enter);
                // The shared-element set fades the sub-list background and changes bounds
                // together, since sequential is false.
                Object fade = TransitionHelper.createFadeTransition(TransitionHelper.FADE_IN | TransitionHelper.FADE_OUT);
                TransitionHelper.include(fade, R.id.guidedactions_sub_list_background);
                Object changeBounds = TransitionHelper.createChangeBounds(false);
                Object set = TransitionHelper.createTransitionSet(false);
                TransitionHelper.addTransition(set, fade);
                TransitionHelper.addTransition(set, changeBounds);
                this.setSharedElementEnterTransition(set);
                break;
            }
            case STYLE_LEFT:
                Log.e(TAG, "onProvideFragmentTransitions: .......4");
                if (this.mTransitionMode == 0) {
                    Log.e(TAG, "onProvideFragmentTransitions: .......5");
                    Object fade = TransitionHelper.createFadeTransition(TransitionHelper.FADE_IN | TransitionHelper.FADE_OUT);
                    TransitionHelper.include(fade, R.id.guidedstep_background);
                    Object slide = TransitionHelper.createFadeAndShortSlide(Gravity.START | Gravity.END);
                    TransitionHelper.include(slide, R.id.content_fragment);
                    TransitionHelper.include(slide, R.id.action_fragment_root);
                    Object set = TransitionHelper.createTransitionSet(false);
                    TransitionHelper.addTransition(set, fade);
                    TransitionHelper.addTransition(set, slide);
                    this.setEnterTransition(set);
                } else {
                    Log.e(TAG, "onProvideFragmentTransitions: .......6");
                    Object slide = TransitionHelper.createFadeAndShortSlide(Gravity.BOTTOM);
                    TransitionHelper.include(slide, R.id.guidedstep_background_view_root);
                    Object set = TransitionHelper.createTransitionSet(false);
                    TransitionHelper.addTransition(set, slide);
                    this.setEnterTransition(set);
                }

                // The left style uses no shared-element transition and clears any one set earlier.
                this.setSharedElementEnterTransition(null);
                break;
            case DEFAULT_UI_STYLE:
                Log.e(TAG, "onProvideFragmentTransitions: .......7");
                this.setEnterTransition(null);
                this.setSharedElementEnterTransition(null);
        }

        // Runs after every case, so the exit is always a fade and short slide toward the start
        // edge that leaves both backgrounds in place.
        Object exit = TransitionHelper.createFadeAndShortSlide(Gravity.START);
        TransitionHelper.exclude(exit, R.id.guidedstep_background, true);
        TransitionHelper.exclude(exit, R.id.guidedactions_sub_list_background, true);
        this.setExitTransition(exit);
        Log.e(TAG, "onProvideFragmentTransitions: .......8");
    }

    /**
     * Static accessor used by the anonymous tasks; returns null until onViewCreated assigns the
     * field.
     */
    public static final BrowserViewModel getBrowserViewModel(MenuAddRemoveFragment fragment) {
        return fragment.mBrowserViewModel;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        @NonNull
        public final MenuAddRemoveFragment newInstance(@Nullable String param1, @Nullable String param2) {
            MenuAddRemoveFragment fragment = new MenuAddRemoveFragment();
            Bundle args = new Bundle();
            args.putString(MenuAddRemoveFragment.ARG_PARAM1, param1);
            args.putString(MenuAddRemoveFragment.ARG_PARAM2, param2);
            fragment.setArguments(args);
            return fragment;
        }

        public Companion() {}
    }
}

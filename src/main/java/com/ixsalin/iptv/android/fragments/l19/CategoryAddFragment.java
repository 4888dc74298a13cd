/*
 * Shows a dialog panel docked at the screen's end edge that lists the channels, VOD items or
 * series of one category, picked by the media type given to the constructor. onCreate stores the
 * context, onCreateDialog and onStart shape the window, and onViewCreated gets the activity-scoped
 * BrowserViewModel, sets up a one-column grid and runs a task that fills a shared list from
 * AppDatabase before binding it through a CategoryItemAdapter. A click looks the item up in that
 * same list by position and hands it to handleItemClick, which deletes it when it is a MenuModel
 * and then asks the view model to refresh its menu list. setupTransitions chooses enter and exit
 * transitions from the uiStyle argument.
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
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.transition.TransitionHelper;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.MenuModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.BrowserViewModel;
import io.nn.lpop.CategoryItemAdapter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import io.nn.lpop.MediaType;
import org.jetbrains.annotations.NotNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.Ref;
import io.nn.lpop.ViewModelFactory;

import java.util.ArrayList;

/**
 * Dialog listing the items of a category for the given media type.
 */
@SuppressLint("RestrictedApi")
public final class CategoryAddFragment extends DialogFragment {
    /**
     * The three style values are compared against getUiStyle() in setupTransitions;
     * DEFAULT_UI_STYLE is also the fallback when no style argument is present.
     */
    public static final int UI_STYLE_NORMAL = 0;
    public static final int UI_STYLE_ALTERNATE = 1;
    public static final int DEFAULT_UI_STYLE = 2;

    /**
     * Argument keys read from the fragment's Bundle: param1 and param2 in onCreate, uiStyle in
     * getUiStyle.
     */
    @NotNull
    public static final String ARG_PARAM1 = "param1";
    @NotNull
    public static final String ARG_PARAM2 = "param2";
    @NotNull
    public static final String ARG_UI_STYLE = "uiStyle";
    @NotNull
    public static final String TAG = "CategoryAddFragment";
    /**
     * Shared instance of the nested Companion class, which holds nothing but its constructors.
     */
    @NotNull
    public static final Companion Companion = new Companion(null);
    /**
     * Category whose items are queried from AppDatabase in onViewCreated's background step.
     */
    public final long categoryId;
    /**
     * Selects which of the three database queries fills the list; any other value leaves it empty.
     */
    @NotNull
    public final MediaType mediaType;
    /**
     * Only read back through the static getConnectionInfo accessor in this class.
     */
    @NotNull
    public final ConnectionInfoModel connectionInfo;
    /**
     * Set in onCreate; getAppContext throws if it is read before that.
     */
    public Context context;
    @Nullable
    public CategoryItemAdapter adapter;
    /**
     * Assigned in onViewCreated from the activity-scoped provider, so it is the same instance
     * other fragments of that activity get; both delete paths call refreshMenuList on it.
     */
    public BrowserViewModel browserViewModel;
    @Nullable
    public VerticalGridView gridView;
    @Nullable
    public String param1;
    @Nullable
    public String param2;
    @Nullable
    public ContextThemeWrapper themeWrapper;
    /**
     * Read only by setupTransitions for the alternate style: 0 chooses the fade-plus-slide set,
     * any other value the bottom slide.
     */
    public int transitionMode;

    /**
     * The constructor is the only place categoryId, mediaType and connectionInfo are set, and all
     * three are final.
     */
    public CategoryAddFragment(long categoryId, @NotNull MediaType mediaType, @NotNull ConnectionInfoModel connectionInfoModel) {
        this.categoryId = categoryId;
        this.mediaType = mediaType;
        this.connectionInfo = connectionInfoModel;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext(...)");
        // Storing the context here is what lets getAppContext succeed in every later callback,
        // including the background tasks.
        setContext(requireContext);
        // Both params stay null when no arguments were supplied.
        if (getArguments() != null) {
            this.param1 = requireArguments().getString(ARG_PARAM1);
            this.param2 = requireArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    @NotNull
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        Intrinsics.checkNotNullExpressionValue(onCreateDialog, "onCreateDialog(...)");
        // FEATURE_NO_TITLE must be requested before the dialog's content is set, which is why it
        // goes here and not in onStart.
        onCreateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = onCreateDialog.getWindow();
        Intrinsics.checkNotNull(window);
        // Applies the animation style to the window's attributes before the dialog is shown;
        // onStart sets the same style again on the window.
        window.getAttributes().windowAnimations = R.style.WindowsAnimation;
        return onCreateDialog;
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Log.e(TAG, "onCreateView: ");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_menu_add_remove, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: called");
        Dialog dialog = getDialog();

        // getDialog() is null when the fragment is not shown as a dialog, in which case the window
        // is left as it is.
        if (dialog != null) {
            int screenWidth = UtilMethods.getScreenWidth(getContext());

            Window dialogWindow = dialog.getWindow();
            Intrinsics.checkNotNull(dialogWindow);
            // Width is 35% of the screen with integer division, so a 1920 px screen gives
            // (1920*35)/100 = 672 px and 1366 px gives 47810/100 = 478 px; height fills the
            // parent.
            dialogWindow.setLayout((screenWidth * 35) / 100, ViewGroup.LayoutParams.MATCH_PARENT);
            // END together with BOTTOM and full height pins the panel to the end edge of the
            // screen.
            dialogWindow.setGravity(Gravity.END | Gravity.BOTTOM);
            // Set the dimAmount (backdrop transparency)
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.dimAmount = 0.5f; // Adjust the opacity of the backdrop (0.0f to 1.0f)

            // Apply the updated layoutParams to the window
            dialogWindow.setAttributes(layoutParams);
            // Set the animation style
            dialogWindow.setWindowAnimations(R.style.WindowsAnimation);
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoping the provider to the activity rather than the fragment makes the view model
            // outlive this dialog and be shared with the activity's other fragments.
            BrowserViewModel androidViewModel = ViewModelProviders.of(activity, ViewModelFactory.Companion.getInstance(activity)).get(BrowserViewModel.class);
            // If either the activity or the view model is missing, control falls through to the
            // throw at the end of the method.
            if (androidViewModel != null) {
                this.browserViewModel = androidViewModel;
                ((TextView) view.findViewById(R.id.txtTitleLabel)).setText(getAppContext().getResources().getString(R.string.select_category));

                VerticalGridView verticalGridView = view.findViewById(R.id.recycler_sf);
                this.gridView = verticalGridView;
                if (verticalGridView != null) {
                    // One column turns the grid into a vertical list.
                    verticalGridView.setNumColumns(1);
                }
                // The spacing setters live on BaseGridView, so the field is read back through that
                // type; both are skipped if the layout has no recycler_sf view.
                BaseGridView baseGridView = this.gridView;
                if (baseGridView != null) {
                    baseGridView.setHorizontalSpacing(10);
                }
                if (baseGridView != null) {
                    baseGridView.setVerticalSpacing(10);
                }

                // One mutable holder is shared by three steps: doInBackground appends to its
                // ArrayList, onPostExecute hands that same list to the adapter, and the click
                // handler indexes into it, so adapter positions and list indexes always match.
                Ref.ObjectRef objectRef = new Ref.ObjectRef();
                objectRef.element = new ArrayList();
                BackgroundTask<Void, Void> loadTask = new BackgroundTask<Void, Void>() {
                    @Override
                    public void onPostExecute(@Nullable Void result) {
                        super.onPostExecute(result);
                        Context appContext = CategoryAddFragment.this.getAppContext();
                        CategoryAddFragment mFragment = CategoryAddFragment.this;
                        Ref.ObjectRef menuList = objectRef;
                        // The adapter is created only after loading, with the already filled list;
                        // the click lambda forwards the view holder and position to
                        // handleAdapterClick.
                        CategoryAddFragment.this.setAdapter(new CategoryItemAdapter(appContext, (ArrayList) menuList.element, (obj, i) -> {

                            handleAdapterClick(mFragment, menuList, obj, i);

                        }));
                        // The adapter is attached only if the grid view was found during setup.
                        RecyclerView recyclerView = CategoryAddFragment.this.getGridView();
                        if (recyclerView != null) {
                            recyclerView.setAdapter(CategoryAddFragment.this.getAdapter());
                        }

                    }

                    @Override
                    @Nullable
                    public Void doInBackground(@NotNull Void... params) {
                        Intrinsics.checkNotNullParameter(params, "params");
                        // Reads mediaType through the static accessor; each case appends the
                        // matching query's results for categoryId, and an unmatched type leaves
                        // the list empty so the adapter shows no rows.
                        switch (getMediaType(CategoryAddFragment.this)) {
                            case CHANNEL:
                                ((ArrayList) objectRef.element).addAll(AppDatabase.getInstance(CategoryAddFragment.this.getAppContext()).getChannelsByCategory(CategoryAddFragment.this.categoryId));
                                break;
                            case VOD:
                                ((ArrayList) objectRef.element).addAll(AppDatabase.getInstance(CategoryAddFragment.this.getAppContext()).getVodsByCategory(CategoryAddFragment.this.categoryId));
                                break;
                            case SHOW:
                                ((ArrayList) objectRef.element).addAll(AppDatabase.getInstance(CategoryAddFragment.this.getAppContext()).getSeriesByCategory(CategoryAddFragment.this.categoryId));
                                break;
                            default:
                                break;
                        }
                        return null;
                    }

                    // The view holder argument is ignored; position i selects the element, which
                    // is cast to BaseModel and passed on to handleItemClick through
                    // dispatchItemClick.
                    public static void handleAdapterClick(CategoryAddFragment fragment, Ref.ObjectRef objectRef, CategoryItemAdapter.ViewHolder viewHolder, int i) {
                        Intrinsics.checkNotNullParameter(fragment, "this$0");
                        Intrinsics.checkNotNullParameter(objectRef, "$menuList");
                        Object obj = ((ArrayList) objectRef.element).get(i);
                        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                        dispatchItemClick(fragment, (BaseModel) obj, i);


                    }
                };
                // Starting the task is the last step of setup, so the grid already has its columns
                // and spacing when the adapter arrives.
                loadTask.execute();

                // Returning here is what keeps a successful setup from reaching the throw below.
                return;
            }
        }
        // rethrow lets the checked Exception leave a method that declares none, so a missing
        // activity or view model ends setup with an "Invalid Activity" exception.
        throw rethrow(new Exception("Invalid Activity"));
    }

    /**
     * Deletion happens only when the clicked model is a MenuModel; for any other model nothing is
     * deleted, but the menu list is still refreshed once the task finishes.
     */
    public final void handleItemClick(final BaseModel baseModel, final int i) {
        BackgroundTask<Void, Void> task = new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(@Nullable Void result) {
                super.onPostExecute(result);
                BrowserViewModel viewModel = getBrowserViewModel(CategoryAddFragment.this);
                // The null check throws UninitializedPropertyAccessException when onViewCreated
                // never assigned the view model.
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBrowserViewModel");
                }
                viewModel.refreshMenuList();
            }

            @Override
            @Nullable
            public Void doInBackground(@NotNull Void... params) {
                Intrinsics.checkNotNullParameter(params, "params");
                if (baseModel instanceof MenuModel) {
                    AppDatabase.getInstance(getAppContext()).delete((MenuModel) baseModel);
                }
                return null;
            }
        };
        task.execute();
    }

    /**
     * Unlike handleItemClick, this always deletes the given model and needs no type check, then
     * refreshes the shared menu list the same way.
     */
    public final void deleteMenu(MenuModel menuModel) {
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(@Nullable Void result) {
                super.onPostExecute(result);
                BrowserViewModel viewModel = getBrowserViewModel(CategoryAddFragment.this);
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBrowserViewModel");
                }
                viewModel.refreshMenuList();
            }

            @Override
            @Nullable
            public Void doInBackground(@NotNull Void... params) {
                Intrinsics.checkNotNullParameter(params, "params");
                AppDatabase.getInstance(CategoryAddFragment.this.getAppContext()).delete(menuModel);
                return null;
            }
        }.execute();
    }


    /**
     * Takes effect only if called before the fragment's transitions start; the log lines just
     * trace which branch ran.
     */
    public final void setupTransitions() {
        Log.e(TAG, "onProvideFragmentTransitions: .......1");
        Log.e(TAG, "onProvideFragmentTransitions: .......2");
        // uiStyle 0 gives a fade-and-short-slide from the end edge plus a fade and bounds change
        // for shared elements; 1 gives one of two enter sets by transitionMode and no shared
        // transition; 2 clears both; any other value leaves enter and shared transitions
        // unchanged.
        int uiStyle = getUiStyle();

        if (uiStyle == UI_STYLE_NORMAL) {
            Log.e(TAG, "onProvideFragmentTransitions: .......3");
            Object enterTransition = TransitionHelper.createFadeAndShortSlide(Gravity.END);
            // Excluding both background views keeps them out of the slide so they are not moved
            // with the content.
            TransitionHelper.exclude(enterTransition, R.id.guidedstep_background, true);
            TransitionHelper.exclude(enterTransition, R.id.guidedactions_sub_list_background, true);
            setEnterTransition(enterTransition);
            // The fade is limited to the sub-list background and paired with a bounds change, so
            // the shared element resizes while its background fades.
            Object fade = TransitionHelper.createFadeTransition(TransitionHelper.FADE_IN | TransitionHelper.FADE_OUT);
            TransitionHelper.include(fade, R.id.guidedactions_sub_list_background);
            Object changeBounds = TransitionHelper.createChangeBounds(false);
            Object sharedElementEnterTransition = TransitionHelper.createTransitionSet(false);
            TransitionHelper.addTransition(sharedElementEnterTransition, fade);
            TransitionHelper.addTransition(sharedElementEnterTransition, changeBounds);
            setSharedElementEnterTransition(sharedElementEnterTransition);
        } else if (uiStyle == UI_STYLE_ALTERNATE) {
            Log.e(TAG, "onProvideFragmentTransitions: .......4");
            if (transitionMode == 0) {
                Log.e(TAG, "onProvideFragmentTransitions: .......5");
                Object fade = TransitionHelper.createFadeTransition(TransitionHelper.FADE_IN | TransitionHelper.FADE_OUT);
                TransitionHelper.include(fade, R.id.guidedstep_background);
                Object slide = TransitionHelper.createFadeAndShortSlide(Gravity.END | Gravity.START);
                TransitionHelper.include(slide, R.id.content_fragment);
                TransitionHelper.include(slide, R.id.action_fragment_root);
                Object enterTransition = TransitionHelper.createTransitionSet(false);
                TransitionHelper.addTransition(enterTransition, fade);
                TransitionHelper.addTransition(enterTransition, slide);
                setEnterTransition(enterTransition);
            } else {
                Log.e(TAG, "onProvideFragmentTransitions: .......6");
                Object slide = TransitionHelper.createFadeAndShortSlide(Gravity.BOTTOM);
                TransitionHelper.include(slide, R.id.guidedstep_background_view_root);
                Object enterTransition = TransitionHelper.createTransitionSet(false);
                TransitionHelper.addTransition(enterTransition, slide);
                setEnterTransition(enterTransition);
            }
            // The alternate style never animates shared elements, whichever enter set was chosen.
            setSharedElementEnterTransition(null);
        } else if (uiStyle == DEFAULT_UI_STYLE) {
            Log.e(TAG, "onProvideFragmentTransitions: .......7");
            setEnterTransition(null);
            setSharedElementEnterTransition(null);
        }
        // The exit transition is set for every style, sliding toward the start edge while keeping
        // both backgrounds still.
        Object exitTransition = TransitionHelper.createFadeAndShortSlide(Gravity.START);
        TransitionHelper.exclude(exitTransition, R.id.guidedstep_background, true);
        TransitionHelper.exclude(exitTransition, R.id.guidedactions_sub_list_background, true);
        setExitTransition(exitTransition);
        Log.e(TAG, "onProvideFragmentTransitions: .......8");

    }

    public final int getUiStyle() {
        Bundle arguments = getArguments();
        // With no arguments, or no uiStyle key, this falls back to DEFAULT_UI_STYLE, which means
        // no enter transition.
        if (arguments == null) {
            return DEFAULT_UI_STYLE;
        }
        // For example, arguments holding uiStyle = 1 return 1, while a Bundle without the key
        // returns 2.
        return arguments.getInt(ARG_UI_STYLE, DEFAULT_UI_STYLE);
    }

    /**
     * These static accessors let the anonymous task classes read the fragment's fields through an
     * explicit instance.
     */
    public static final MediaType getMediaType(CategoryAddFragment fragment) {
        return fragment.mediaType;
    }

    public static final BrowserViewModel getBrowserViewModel(CategoryAddFragment fragment) {
        return fragment.browserViewModel;
    }

    public static final ConnectionInfoModel getConnectionInfo(CategoryAddFragment fragment) {
        return fragment.connectionInfo;
    }

    public static final long getCategoryId(CategoryAddFragment fragment) {
        return fragment.categoryId;
    }

    /**
     * Bridges the adapter click path to handleItemClick; the position is passed along unchanged.
     */
    public static final void dispatchItemClick(CategoryAddFragment fragment, BaseModel model, int i) {
        fragment.handleItemClick(model, i);
    }

    /**
     * Rejects null with a parameter check before storing, so a set context is never null.
     */
    public final void setContext(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.context = context;
    }


    @NotNull
    public final Context getAppContext() {
        Context context = this.context;
        if (context != null) {
            return context;
        }
        // throwUninitializedPropertyAccessException always throws, so the null return below is
        // never reached.
        Intrinsics.throwUninitializedPropertyAccessException("mContext");
        return null;
    }

    public final int getNoPosition() {
        // Fixed value of -1, independent of any adapter state.
        return -1;
    }

    @Nullable
    public final CategoryItemAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(@Nullable CategoryItemAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Replacing the view does not move the current adapter onto it; only onPostExecute attaches
     * the adapter.
     */
    public final void setGridView(@Nullable VerticalGridView view) {
        this.gridView = view;
    }

    @Nullable
    public final VerticalGridView getGridView() {
        return gridView;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the no-argument one,
         * and the static Companion field is built through it with null.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}

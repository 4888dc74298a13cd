/*
 * Binds the views of the fragment_custom_foralldone layout. inflate builds the view tree without
 * attaching it, optionally adds it to the parent by hand, then bind finds the Lottie child by ID.
 * The result is one holder with final fields whose root is the inflated ParallaxLinearLayout.
 */
package io.nn.lpop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.introScreen.parallax.ParallaxLinearLayout;

public final class FragmentCustomForAllDoneBinding implements ViewBinding {
    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final ParallaxLinearLayout rootView;

    public FragmentCustomForAllDoneBinding(
            @NonNull ParallaxLinearLayout rootView,
            @NonNull LottieAnimationView animationView,
            @NonNull ParallaxLinearLayout contentLayout
            ) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.contentLayout = contentLayout;
    }

    @NonNull
    public static FragmentCustomForAllDoneBinding bind(@NonNull View view) {
        int id = R.id.animationView;
        // The animation view is looked up among the given view's descendants. If it is absent,
        // bind fails at once with the resource name of the missing ID instead of returning a
        // binding with a null field.
        LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(view, id);
        if (lottieAnimationView == null)
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(view.getResources().getResourceName(id))
            );
        // The root view itself is cast and passed as both rootView and contentLayout, so those two
        // fields always refer to the same object. A root of any other type throws
        // ClassCastException here.
        ParallaxLinearLayout parallaxLinearLayout = (ParallaxLinearLayout)view;
        return new FragmentCustomForAllDoneBinding(parallaxLinearLayout, lottieAnimationView, parallaxLinearLayout);
    }

    @NonNull
    public static FragmentCustomForAllDoneBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FragmentCustomForAllDoneBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflation always passes false for attaching, and the view is added to the parent below
        // when requested. bind then runs on the same view either way.
        View view = layoutInflater.inflate(R.layout.fragment_custom_foralldone, viewGroup, false);
        if (attachToParent)
            viewGroup.addView(view);
        return bind(view);
    }

    @Override
    @NonNull
    public ParallaxLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public final ParallaxLinearLayout contentLayout;
}

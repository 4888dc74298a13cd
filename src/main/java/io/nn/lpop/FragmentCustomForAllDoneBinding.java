package io.nn.lpop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.introScreen.parallax.ParallaxLinearLayout;

public final class FragmentCustomForAllDoneBinding implements x58 {
    @c04
    public final LottieAnimationView animationView;

    @c04
    public final ParallaxLinearLayout rootView;

    public FragmentCustomForAllDoneBinding(
            @c04 ParallaxLinearLayout parallaxLinearLayout1,
            @c04 LottieAnimationView lottieAnimationView,
            @c04 ParallaxLinearLayout parallaxLinearLayout2
            ) {
        this.rootView = parallaxLinearLayout1;
        this.animationView = lottieAnimationView;
        this.contentLayout = parallaxLinearLayout2;
    }

    @c04
    public static FragmentCustomForAllDoneBinding bind(@c04 View view) {
        int i = R.id.animationView;
        LottieAnimationView lottieAnimationView = (LottieAnimationView)y58.ᠠᠴᠯ(view, i);
        if (lottieAnimationView == null)
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(view.getResources().getResourceName(i))
            );
        ParallaxLinearLayout parallaxLinearLayout = (ParallaxLinearLayout)view;
        return new FragmentCustomForAllDoneBinding(parallaxLinearLayout, lottieAnimationView, parallaxLinearLayout);
    }

    @c04
    public static FragmentCustomForAllDoneBinding inflate(@c04 LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @c04
    public static FragmentCustomForAllDoneBinding inflate(@c04 LayoutInflater layoutInflater,
            @c54 ViewGroup viewGroup, boolean bl) {
        View view = layoutInflater.inflate(R.layout.fragment_custom_foralldone, viewGroup, false);
        if (bl)
            viewGroup.addView(view);
        return bind(view);
    }

    @Override
    @c04
    public ParallaxLinearLayout getRoot() {
        return rootView;
    }

    @c04
    public final ParallaxLinearLayout contentLayout;
}

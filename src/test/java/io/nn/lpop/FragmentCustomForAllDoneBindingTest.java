/*
 * Checks the view binding for the all-done screen under Robolectric. inflate() must give a
 * ParallaxLinearLayout root that doubles as contentLayout and directly contains animationView.
 * bind() on an empty root must fail with a message naming the missing id.
 */
package io.nn.lpop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;

import com.ixsalin.iptv.android.introScreen.parallax.ParallaxLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentCustomForAllDoneBindingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inflateFindsTheAnimationInsideTheParallaxRoot() {
        FragmentCustomForAllDoneBinding binding = FragmentCustomForAllDoneBinding.inflate(LayoutInflater.from(context));
        assertTrue(binding.getRoot() instanceof ParallaxLinearLayout);
        assertSame(binding.getRoot(), binding.contentLayout);
        assertNotNull(binding.animationView);
        assertSame(binding.getRoot(), binding.animationView.getParent());
    }

    @Test
    public void bindWithoutAnimationViewNamesTheMissingId() {
        try {
            // A fresh ParallaxLinearLayout has no children, so animationView cannot be found;
            // reaching fail() means bind accepted the empty root.
            FragmentCustomForAllDoneBinding.bind(new ParallaxLinearLayout(context, null));
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Missing required view with ID: ") && e.getMessage().endsWith("animationView"));
        }
    }
}

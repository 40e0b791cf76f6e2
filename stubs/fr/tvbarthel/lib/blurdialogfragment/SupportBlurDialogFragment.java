// Small replacement for BlurDialogFragment (fr.tvbarthel.lib.blurdialogfragment): an androidx
// DialogFragment that blurs the activity behind it while it shows, as its overridable settings say.
package fr.tvbarthel.lib.blurdialogfragment;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class SupportBlurDialogFragment extends DialogFragment {
    private BlurDialogEngine mBlurEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBlurEngine = new BlurDialogEngine(requireActivity());
        // The flag has no effect on the blur in this stub's engine, unlike the library, which
        // blurs through RenderScript when it is true.
        mBlurEngine.setUseRenderScript(isRenderScriptEnable());
    }

    @Override
    public void onStart() {
        super.onStart();
        mBlurEngine.show(getBlurRadius(), getDownScaleFactor(), isDimmingEnable(), isActionBarBlurred(), isDebugEnable());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mBlurEngine != null) mBlurEngine.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBlurEngine != null) mBlurEngine.hide();
    }

    protected boolean isDebugEnable() {
        return false;
    }

    protected boolean isDimmingEnable() {
        return false;
    }

    protected boolean isActionBarBlurred() {
        return false;
    }

    protected float getDownScaleFactor() {
        return 4f;
    }

    protected int getBlurRadius() {
        return 8;
    }

    protected boolean isRenderScriptEnable() {
        return false;
    }
}

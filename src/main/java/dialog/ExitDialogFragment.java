/*
 * Inflates the exit layout and routes taps on its text and on its root to exitApp. It asks
 * NativeAdManager to load an ad into the included ad block under the name "dialog_exit_app".
 * onStart widens the dialog window to full width. exitApp calls finishAffinity, which closes the
 * host activity and the activities below it with the same affinity.
 */
package dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.ads.NativeAdManager;
import app.databinding.FragmentTapAgainToExitBinding;

/**
 * Shown on back at home: a native ad and "tap again to exit". Tapping the dialog, or back (which
 * cancels it), closes the app.
 */
public class ExitDialogFragment extends DialogFragment {
    private FragmentTapAgainToExitBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentTapAgainToExitBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.tvTapAgainToExit.setOnClickListener(v -> exitApp());
        binding.getRoot().setOnClickListener(v -> exitApp());
        // Runs after the binding exists, because the ad needs the included block's root as its
        // container.
        NativeAdManager.Companion.getInstance().loadNativeAd(requireActivity(),
                binding.nativeAds.getRoot(), "dialog_exit_app");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized in onStart rather than onCreateView. getDialog and its window are
        // null-checked first, since either can be null.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        exitApp();
    }

    private void exitApp() {
        FragmentActivity activity = getActivity();
        // getActivity is null once the fragment is detached, so a late tap does nothing.
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}

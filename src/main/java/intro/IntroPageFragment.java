/*
 * Builds one intro page from two values carried in the fragment's arguments: a drawable resource
 * id for the background and a description string. newInstance stores them in a Bundle, and
 * onCreateView reads them back onto the inflated views. Because arguments are restored when the
 * system recreates a fragment, the page keeps its content after recreation.
 */
package intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import vn.remove.photo.content.R;

/**
 * One intro page: a background image and a description.
 */
public class IntroPageFragment extends Fragment {

    private static final String ARG_BACKGROUND = "background";
    private static final String ARG_DESCRIPTION = "description";

    /**
     * The background must be a drawable resource id, because onCreateView passes it straight to
     * setImageResource.
     */
    public static IntroPageFragment newInstance(int background, String description) {
        IntroPageFragment fragment = new IntroPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BACKGROUND, background);
        args.putString(ARG_DESCRIPTION, description);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated detached because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_intro_page, container, false);
        // This throws if the fragment was built without newInstance, since then no arguments
        // bundle was set.
        Bundle args = requireArguments();
        ImageView background = view.findViewById(R.id.ivIntroBackground);
        background.setImageResource(args.getInt(ARG_BACKGROUND));
        TextView description = view.findViewById(R.id.tvIntroDescription);
        description.setText(args.getString(ARG_DESCRIPTION));
        return view;
    }
}

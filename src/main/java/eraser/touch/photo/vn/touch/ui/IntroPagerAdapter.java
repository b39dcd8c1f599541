/*
 * Supplies the intro pager with one page per entry of the introduction background array. Each page
 * pairs a background resource with the description string at the same index. Both arrays are
 * copied out of their typed-array resources once, in the constructor, so later page requests only
 * index plain Java arrays.
 */
package eraser.touch.photo.vn.touch.ui;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import vn.remove.photo.content.R;

import intro.IntroPageFragment;

public class IntroPagerAdapter extends FragmentPagerAdapter {
    private String[] descriptions;
    private int[] backgroundResIds;

    IntroPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // Entries that hold no resource id fall back to a transparent color. Each TypedArray is
        // recycled right after its values are copied, because it must not be read after recycle.
        TypedArray array = context.getResources().obtainTypedArray(R.array.introduction_bgs);
        backgroundResIds = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            backgroundResIds[i] = array.getResourceId(i, android.R.color.transparent);
        }
        array.recycle();
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.introduction_des);
        descriptions = new String[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            descriptions[i] = typedArray.getString(i);
        }
        typedArray.recycle();

    }

    @Override
    public int getCount() {
        return backgroundResIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes both arrays in parallel, so page N always gets background N with
        // description N.
        return IntroPageFragment.newInstance(backgroundResIds[position], descriptions[position]);
    }
}

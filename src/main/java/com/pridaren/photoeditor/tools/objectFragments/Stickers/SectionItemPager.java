package com.pridaren.photoeditor.tools.objectFragments.Stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pridaren.cutphoto.utils.Utils;
import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.EditPhotoActivity;
import com.pridaren.photoeditor.editor.ViewType;
import com.pridaren.photoeditor.interfaces.StickerObjectListener;

/**
 * Pages of the sticker panel, one per sticker section. A tapped sticker is added to the editor
 * as a pending STICKER, which the panel's Done merges and Cancel discards.
 */
public class SectionItemPager extends FragmentPagerAdapter {

    private static final int[] TAB_TITLES = {
            R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3, R.string.tab_text_4,
            R.string.tab_text_5, R.string.tab_text_6, R.string.tab_text_7, R.string.tab_text_8,
            R.string.tab_text_9, R.string.tab_text_10, R.string.tab_text_11, R.string.tab_text_12,
            R.string.tab_text_13, R.string.tab_text_14};

    private final EditPhotoActivity mEditPhotoActivity;

    private final StickerObjectListener stickerObjectListener = new StickerObjectListener() {
        @Override
        public void onStickerClick(Drawable drawable) {
            Bitmap sticker = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, sticker.getWidth(), sticker.getHeight());
            drawable.draw(new Canvas(sticker));
            int size = Utils.dpToPx(150);
            mEditPhotoActivity.mPhotoEditor.addImage(sticker, ViewType.STICKER, new RelativeLayout.LayoutParams(size, size), false);
        }
    };

    public SectionItemPager(EditPhotoActivity editPhotoActivity, FragmentManager fm) {
        super(fm);
        mEditPhotoActivity = editPhotoActivity;
    }

    @Override
    public Fragment getItem(int position) {
        return ScreenSlidePageFragment.newInstance(TAB_TITLES[position], stickerObjectListener);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mEditPhotoActivity.getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}

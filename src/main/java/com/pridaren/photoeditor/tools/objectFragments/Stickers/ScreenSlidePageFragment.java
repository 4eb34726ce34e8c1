/*
 * One page of a tabbed sticker picker, showing stickers in a two-row grid that scrolls
 * horizontally. newInstance sets which tab the page serves and which listener hears about picks.
 * onCreateView inflates the page, and onActivityCreated, which runs after it, turns the tab into a
 * list of drawable names and hands them to SectionItemsAdapter. A tapped sticker comes back
 * through StickerAdapterListener and is passed on to the StickerObjectListener.
 */
package com.pridaren.photoeditor.tools.objectFragments.Stickers;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridaren.imageeditor.R;
import com.pridaren.photoeditor.interfaces.StickerObjectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment class for each page
 */
public class ScreenSlidePageFragment extends Fragment {

    /**
     * Kept from onCreateView so onActivityCreated can find the grid in it.
     */
    private View mainView;
    /**
     * Receives the drawable of a tapped sticker; set only by newInstance.
     */
    private StickerObjectListener stickerObjectListener;
    /**
     * The string resource id of the page's tab title. The value -1 matches no tab, which
     * leaves the page empty.
     */
    int tabTitleRes = -1;

    /**
     * tabTitleRes must be one of R.string.tab_text_1 to tab_text_14; any other value shows an
     * empty grid.
     */
    public static ScreenSlidePageFragment newInstance(int tabTitleRes, StickerObjectListener stickerObjectListener) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();

        // Both values are stored directly on the instance rather than in an arguments bundle.
        fragment.tabTitleRes = tabTitleRes;
        fragment.stickerObjectListener = stickerObjectListener;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the container to the fragment machinery.
        mainView = inflater.inflate(R.layout.fragment_screen_slide_page, container, false);

        return mainView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerView recyclerView =  mainView.findViewById(R.id.sectionItems);
        // The grid has two rows laid out horizontally, so items fill each column top to bottom
        // before the grid scrolls sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(),2,GridLayoutManager.HORIZONTAL,false));

        // Starts empty, so a tabTitleRes that matches no branch leaves an empty grid.
        List<String> listStickers = new ArrayList<>();

        // Setting each tab sticker list items
        if (tabTitleRes == R.string.tab_text_1) {
            // Each branch pairs a tab with a base name read from resources and a fixed sticker
            // count; a count of 15 gives that base name plus 1 through 15.
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_1),15);
        } else if (tabTitleRes == R.string.tab_text_2) {
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_2),15);
        } else if (tabTitleRes == R.string.tab_text_3) {
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_3),15);
        } else if (tabTitleRes == R.string.tab_text_4) {
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_4),15);
        } else if (tabTitleRes == R.string.tab_text_5) {
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_5),15);
        } else if (tabTitleRes == R.string.tab_text_6) {
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_6),15);
        } else if (tabTitleRes == R.string.tab_text_7) {
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_7),15);
        }  else if (tabTitleRes == R.string.tab_text_8) {
            // Counts differ per tab and must equal the number of drawables named for that tab,
            // since each name is looked up as a drawable.
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_8),14);
        }  else if (tabTitleRes == R.string.tab_text_9) {
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_9),21);
        }  else if (tabTitleRes == R.string.tab_text_10) {
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_10),28);
        }  else if (tabTitleRes == R.string.tab_text_11) {
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_11),15);
        }  else if (tabTitleRes == R.string.tab_text_12) {
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_12),26);
        }  else if (tabTitleRes == R.string.tab_text_13) {
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_13),26);
        }  else if (tabTitleRes == R.string.tab_text_14) {
            listStickers = makeStickerList(requireActivity().getString(R.string.sticker_name_14),26);
        }

        SectionItemsAdapter adapter = new SectionItemsAdapter(requireActivity(), listStickers, new StickerAdapterListener() {
            @Override
            public void onStickerClicked(Drawable sticker) {
                // The listener passed to newInstance must be non-null, or a tap throws.
                stickerObjectListener.onStickerClick(sticker);
            }
        });
        recyclerView.setAdapter(adapter);


    }

    /**
     * Builds 1-based names by appending the count to the base name: base name x with n 3 gives x1,
     * x2 and x3, and an n of 0 or less yields an empty list.
     */
    private List<String> makeStickerList(String name, int n) {

        List<String> list = new ArrayList<>();

        for (int i = 1; i <= n; i++) {
            list.add(name + i);
        }
        return list;
    }

}

/*
 * Shows the third level of the category tree in the drawer. onCreateView takes the level-two node
 * chosen through CategoryDrawerMain.selectedPosition and CategoryTwo.subSelectedPosition, copies
 * each Category3 into a CategoryPojo for ThirdCategoryDataAdapter, and titles the page with that
 * node's name. A row click, from the list or from the adapter's onClicked callback, goes to
 * customItemClick. That method stores the choice in the statics, builds a CategoryModel with all
 * three ids and names, opens the product list and closes the drawer. The header swaps the drawer
 * back to CategoryTwo.
 */
package com.telbevan.humarashop.home;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.humarashop.martjack.responsepojo.MJHierarchy;
import com.telbevan.humarashop.mobile.R;
import com.telbevan.humarashop.mobile.activity.BaseFragment;
import com.telbevan.humarashop.mobile.common.CommonService;
import com.telbevan.humarashop.mobile.requestpojo.mj.CategoryModel;

import java.util.ArrayList;

public class CategoryThree extends BaseFragment implements SecondCategoryDataAdapter.OnSecondaryLevelClicked {
    /**
     * -1 means nothing is picked yet. These statics are set on each pick and outlive this
     * fragment's replacement.
     */
    public static int thirdHirSelectedPosition = -1;
    public static String hirerachyThree;
    public static String hirerachyThreeString;
    public static String hirerachyThreeStringrank;
    public static String hirerachyThreeStringcount;
    View rootView;
    MJHierarchy.Category1.Category2.Category3[] catThree;
    ThirdCategoryDataAdapter thirdCategoryAdapter;
    ArrayList<CategoryPojo> categoryItems;
    ListView categoryListView;
    ImageView backImage;
    TextView categoryNameText;
    LinearLayout headerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.category_data, container, false);

        intializeViews();

        categoryItems = new ArrayList<>();
        // Needs CategoryDrawerMain.categoryModel to be set and both indices to be in range;
        // otherwise this line throws.
        catThree = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].category3List;
        for (MJHierarchy.Category1.Category2.Category3 l : catThree) {
            CategoryPojo dataObj = new CategoryPojo();
            dataObj.desc = l.name;
            dataObj.countfortree = l.productCount;
            dataObj.rank = l.rank;
            dataObj.hier_id = l.id;
            // Third-level rows are given 0 children.
            dataObj.categorylength = 0;
            categoryItems.add(dataObj);
        }
        thirdCategoryAdapter = new ThirdCategoryDataAdapter(getActivity(), categoryItems,this);
        categoryListView.setAdapter(thirdCategoryAdapter);
        categoryNameText.setText(CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].name);

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryTwo categoryscondary = new CategoryTwo();
                // Puts CategoryTwo back into the navigation_drawer container, entering from the
                // left.
                getActivity().getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right)
                        .replace(R.id.navigation_drawer, categoryscondary)
                        .commit();
            }
        });
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                customItemClick(position);
            }
        });
        return rootView;
    }

    private void intializeViews() {
        categoryListView = (ListView) rootView.findViewById(R.id.categoryTwoData);
        backImage = (ImageView) rootView.findViewById(R.id.category_back);
        categoryNameText = (TextView) rootView.findViewById(R.id.category_name);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.category_header);
    }

    @Override
    public void onClicked(int position) {
        customItemClick(position);
    }

    private void customItemClick(int position){
        // The statics are written from catThree[position] before the bounds check below, so
        // position must already be valid here.
        thirdHirSelectedPosition = position;
        hirerachyThree = catThree[position].id;
        hirerachyThreeStringrank = catThree[position].rank;
        hirerachyThreeStringcount = catThree[position].productCount;
        hirerachyThreeString = catThree[position].name;
        CategoryModel categoryModel = new CategoryModel();
        // The product list is opened only for an in-range position. Its model carries level one
        // from selectedPosition, level two from subSelectedPosition and level three from the
        // clicked row.
        if (catThree != null && catThree.length > position) {
            categoryModel.hirerachyId1 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].id;
            categoryModel.hirerachyName1 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].name;

            categoryModel.hirerachyId2 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].id;
            categoryModel.hirerachyName2 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List[CategoryTwo.subSelectedPosition].name;

            categoryModel.hirerachyId3 = catThree[position].id;
            categoryModel.hirerachyName3 = catThree[position].name;

            // Opens the product list for the level-three id, then closes the drawer if it is still
            // open.
            CommonService.callPLPPage(getActivity().getFragmentManager(), catThree[position].id, categoryModel);
            DrawerLayout mDrawerLayout = (DrawerLayout) (getActivity().findViewById(R.id.drawer_layout));
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawer(Gravity.START);
        }

    }
}

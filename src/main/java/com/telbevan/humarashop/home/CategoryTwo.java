/*
 * Shows the second level of the category tree in the drawer for the top-level node at
 * CategoryDrawerMain.selectedPosition. onCreateView copies each Category2 into a CategoryPojo,
 * with its child count, for SecondCategoryDataAdapter. Row clicks, from the list or from the
 * adapter's onClicked callback, go to customItemClick. That method records the pick in statics
 * read by CategoryThree, clears any level-three pick, opens the product list for the level-two id
 * and closes the drawer. The header replaces this fragment with CategoryDrawerMain.
 */
package com.telbevan.humarashop.home;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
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
import com.telbevan.humarashop.mobile.config.AppConfig;
import com.telbevan.humarashop.mobile.requestpojo.mj.CategoryModel;

import java.util.ArrayList;

public class CategoryTwo extends BaseFragment implements SecondCategoryDataAdapter.OnSecondaryLevelClicked{
    public static String subSelectedString;
    /**
     * -1 until a row is picked. CategoryThree reads this to find its parent node, so it must be
     * set before CategoryThree is shown.
     */
    public static int subSelectedPosition = -1;
    View rootView;
    private MJHierarchy.Category1.Category2[] model;
    ArrayList<CategoryPojo> categoryItems;
    SecondCategoryDataAdapter secondCategoryAdapter;
    ListView categoryListView;
    ImageView backImage;
    TextView categoryNameText;
    LinearLayout headerLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.category_data, container, false);

        intializeViews();
        // The title is set only when the tree has entries and the selected node has a non-empty
        // name; otherwise the layout's own text stays.
        if(CategoryDrawerMain.categoryModel !=null && CategoryDrawerMain.categoryModel.category_tree != null && CategoryDrawerMain.categoryModel.category_tree.length>0 && !TextUtils.isEmpty(CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].name))
        categoryNameText.setText(CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].name);
        // Relies on categoryModel and selectedPosition being valid, the same as CategoryThree
        // does.
        model = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].category2List;
        MJHierarchy.Category1.Category2[] model1 = model;
        for (MJHierarchy.Category1.Category2 l : model1) {
            CategoryPojo dataObj = new CategoryPojo();
            dataObj.desc = l.name;
            dataObj.countfortree = l.count;
            dataObj.rank = l.rank;
            dataObj.hier_id = l.id;
            // categorylength holds the number of level-three children, e.g. 4 for a node with four
            // subcategories. category3List must be non-null here.
            dataObj.categorylength = l.category3List.length;
            categoryItems.add(dataObj);
        }
        secondCategoryAdapter = new SecondCategoryDataAdapter(getActivity(), categoryItems,this);
        categoryListView.setAdapter(secondCategoryAdapter);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error-page tag is reset to "NA" before the drawer returns to its top level.
                AppConfig.networkErrorTagFromPage = "NA";
                CategoryDrawerMain categoryscondary = new CategoryDrawerMain();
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
        backImage = (ImageView) rootView.findViewById(R.id.category_back);
        categoryListView = (ListView) rootView.findViewById(R.id.categoryTwoData);
        categoryNameText = (TextView) rootView.findViewById(R.id.category_name);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.category_header);
        // categoryItems is created here, so intializeViews must run before the loop in
        // onCreateView fills it.
        categoryItems = new ArrayList<>();
    }

    @Override
    public void onClicked(int position) {
        customItemClick(position);
    }

    /**
     * Records the level-two pick and clears CategoryThree's id and name, so a level-three pick
     * from an earlier node is not carried over. subSelectedString is read from model[position]
     * before the bounds check below.
     */
    private void customItemClick(int position){
        AppConfig.networkErrorTagFromPage = "NA";
        CategoryDrawerMain.isSecondaryClicked = false;
        CategoryTwo.subSelectedPosition = position;
        CategoryThree.hirerachyThree = null;
        CategoryThree.hirerachyThreeString = null;
        subSelectedString = model[position].name;
        CategoryModel categoryModel = new CategoryModel();
        // The CategoryModel here carries only levels one and two. The product list opens for the
        // level-two id, and the drawer is then closed if it is open.
        if (model != null && model.length > position) {
            categoryModel.hirerachyId1 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].id;
            categoryModel.hirerachyName1 = CategoryDrawerMain.categoryModel.category_tree[CategoryDrawerMain.selectedPosition].name;
            categoryModel.hirerachyId2 = model[position].id;
            categoryModel.hirerachyName2 = model[position].name;
            CommonService.callPLPPage(getActivity().getFragmentManager(), model[position].id, categoryModel);
            DrawerLayout mDrawerLayout = (DrawerLayout) (getActivity().findViewById(R.id.drawer_layout));
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawer(Gravity.START);
        }
    }
}

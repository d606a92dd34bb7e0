/*
 * Builds the recipe category screen and sends every tap to the hosting HomeActivity's openSearch
 * with a category code. A general search button and four meal-time buttons each log a Firebase
 * Analytics event before opening search. The meal-time buttons are hidden or wired depending on
 * the first stored recipe's category. Below them, one row per category index is inflated into a
 * container, and each row passes its own index as the code. The view binding lives only from
 * onCreateView until onDestroyView, and every click handler casts activity to HomeActivity, so the
 * fragment must be hosted by that activity.
 */
package com.seltaria.weightlossrecipes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import databinding.CategoryItemBinding
import databinding.FragmentRecipeCategoriesBinding
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class RecipeCategoriesFragment : Fragment() {

    /**
     * Nullable backing field, set in onCreateView and cleared in onDestroyView so the fragment
     * does not keep the destroyed view hierarchy alive.
     */
    private var _binding: FragmentRecipeCategoriesBinding? = null
    /**
     * Non-null accessor that throws a NullPointerException if used before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentRecipeCategoriesBinding.inflate(inflater, container, false)
        val root: View = binding.root


        binding.searchAll.setOnClickListener {
            val analytics = Firebase.analytics
            val bundle = Bundle().apply{
                putString(FirebaseAnalytics.Param.ITEM_ID, "search_general")
                putString(FirebaseAnalytics.Param.CONTENT_TYPE, "search")
            }
            // The event name repeats the ITEM_ID value, and the same pattern is used by each
            // meal-time button below; the search call that follows passes an empty code.
            analytics.logEvent("search_general", bundle)
            (activity as HomeActivity).openSearch("")
        }

        // Only the first recipe decides whether meal-time buttons appear; an empty recipe store
        // makes this index fail before any row is built.
        val model = ArrayStore.getRecipes()[0]

        // Meal-time searches are only offered when the data carries meal-time categories
        if(model.getCategory().length < 3){
            // A category shorter than three characters, such as "7", hides
            // all four buttons. The meal-time codes passed below, "100" to "103", are three
            // characters long.
            binding.searchBreakfast.visibility = View.GONE
            binding.searchLunch.visibility = View.GONE
            binding.searchDinner.visibility = View.GONE
            binding.searchSupper.visibility = View.GONE
        }
        else{
            // The codes do not follow the button order: breakfast sends "100", supper "101", lunch
            // "102" and dinner "103".
            binding.searchBreakfast.setOnClickListener {
                val analytics = Firebase.analytics
                val bundle = Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_ID, "search_breakfast")
                    putString(FirebaseAnalytics.Param.CONTENT_TYPE, "search")
                }
                analytics.logEvent("search_breakfast", bundle)
                (activity as HomeActivity).openSearch("100")
            }

            binding.searchLunch.setOnClickListener {
                val analytics = Firebase.analytics
                val bundle = Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_ID, "search_lunch")
                    putString(FirebaseAnalytics.Param.CONTENT_TYPE, "search")
                }
                analytics.logEvent("search_lunch", bundle)
                (activity as HomeActivity).openSearch("102")
            }

            binding.searchDinner.setOnClickListener {
                val analytics = Firebase.analytics
                val bundle = Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_ID, "search_dinner")
                    putString(FirebaseAnalytics.Param.CONTENT_TYPE, "search")
                }
                analytics.logEvent("search_dinner", bundle)
                (activity as HomeActivity).openSearch("103")
            }

            binding.searchSupper.setOnClickListener {
                val analytics = Firebase.analytics
                val bundle = Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_ID, "search_supper")
                    putString(FirebaseAnalytics.Param.CONTENT_TYPE, "search")
                }
                analytics.logEvent("search_supper", bundle)
                (activity as HomeActivity).openSearch("101")
            }
        }


        // This is the last index of an inclusive range, not a count: 8 builds nine rows, soup
        // through salad, and 10 builds eleven, adding dessert and beverage.
        var categoryCount = 8


            // Only these eight language codes get the two extra rows; every other language keeps
            // the value 8.
            if ((ArrayStore.getLanguage() == "uk") || (ArrayStore.getLanguage() == "ru") || (ArrayStore.getLanguage() == "kk") || (ArrayStore.getLanguage() == "az") || (ArrayStore.getLanguage() == "be") || (ArrayStore.getLanguage() == "ka") || (ArrayStore.getLanguage() == "ky") || (ArrayStore.getLanguage() == "hy")) {
                categoryCount = 10
        }


        for(i in 0..categoryCount){
            // The row is inflated without a parent, so addView later gives it the container's
            // default layout parameters.
            val recipeCategoryItemBinding = CategoryItemBinding.inflate(layoutInflater)

            val currentCategory = recipeCategoryItemBinding.root
            // The index serves both as the row's position and as its search code; for example, row
            // 3 shows the dinner label and opens search with "3", which is distinct from the
            // meal-time code "103".
            when(i){

                0 -> {
                    recipeCategoryItemBinding.name.text = getString(R.string.soup)
                    recipeCategoryItemBinding.name.setOnClickListener {
                        (activity as HomeActivity).openSearch("0")
                    }
                }

                1 -> {
                    recipeCategoryItemBinding.name.text = getString(R.string.breakfast)
                    recipeCategoryItemBinding.name.setOnClickListener {
                        (activity as HomeActivity).openSearch("1")
                    }
                }

                2 -> {
                    recipeCategoryItemBinding.name.text = getString(R.string.lunch)
                    recipeCategoryItemBinding.name.setOnClickListener {
                        (activity as HomeActivity).openSearch("2")
                    }
                }

                3 -> {
                    recipeCategoryItemBinding.name.text = getString(R.string.dinner)
                    recipeCategoryItemBinding.name.setOnClickListener {
                        (activity as HomeActivity).openSearch("3")
                    }
                }

                4 -> {
                    recipeCategoryItemBinding.name.text = getString(R.string.supper)
                    recipeCategoryItemBinding.name.setOnClickListener {
                        (activity as HomeActivity).openSearch("4")
                    }
                }

                5 -> {
                    recipeCategoryItemBinding.name.text = getString(R.string.main_dishes)
                    recipeCategoryItemBinding.name.setOnClickListener {
                        (activity as HomeActivity).openSearch("5")
                    }
                }

                6 -> {
                    recipeCategoryItemBinding.name.text = getString(R.string.side_dishes)
                    recipeCategoryItemBinding.name.setOnClickListener {
                        (activity as HomeActivity).openSearch("6")
                    }
                }

                7 -> {
                    recipeCategoryItemBinding.name.text = getString(R.string.appetizer)
                    recipeCategoryItemBinding.name.setOnClickListener {
                        (activity as HomeActivity).openSearch("7")
                    }
                }

                8 -> {
                    recipeCategoryItemBinding.name.text = getString(R.string.salad)
                    recipeCategoryItemBinding.name.setOnClickListener {
                        (activity as HomeActivity).openSearch("8")
                    }
                }

                9 -> {
                    recipeCategoryItemBinding.name.text = getString(R.string.dessert)
                    recipeCategoryItemBinding.name.setOnClickListener {
                        (activity as HomeActivity).openSearch("9")
                    }
                }

                10 -> {
                    recipeCategoryItemBinding.name.text = getString(R.string.beverage)
                    recipeCategoryItemBinding.name.setOnClickListener {
                        (activity as HomeActivity).openSearch("10")
                    }
                }

            }
            // Only even rows get an explicit white background; odd rows keep whatever background
            // the item layout sets. With a value of 8, rows 0, 2, 4, 6 and 8 are white.
            if(i % 2 == 0){
                currentCategory.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            }
            // Append the category row to the container
            binding.categoriesContainer.addView(currentCategory)
        }

        // The returned root already holds every category row, since the rows were added
        // synchronously above.
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super.onDestroyView so the binding getter fails fast if a late callback
        // reaches it.
        _binding = null
    }
}

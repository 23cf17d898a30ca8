/*
 * Resolves a layout resource id and an inflated root view to the generated ViewDataBinding for one
 * of four detail-screen layouts. The static layoutIds table turns each layout id into a case
 * number, and getDataBinder switches on that number, checks the root view's tag against the exact
 * string expected for that layout, and only then constructs the binding class. An id missing from
 * the table yields null, a root view without a tag throws RuntimeException, and a tag that does
 * not match throws IllegalArgumentException. collectDependencies hands back the library's
 * base-adapters mapper so that it can be consulted alongside this one.
 */
package com.teltero.evdavio;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import app.vallanex.DetailsFragmentBinding;
import app.vallanex.DetailsInfoRowBinding;
import app.vallanex.DetailsInfoSubRowBinding;
import app.vallanex.ExpandableRowBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Both getDataBinder overloads read only the static table, which the static initializer fills when
 * the class loads, so all four entries are present before any lookup runs.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps each R.layout id to a case number from 1 to 4; getDataBinder switches on that number.
     */
    public static final SparseIntArray layoutIds;

    static {
        // The capacity of 4 matches the four put calls below; it only sizes the initial storage,
        // and the array grows if more layouts are added.
        layoutIds
                = new SparseIntArray(4)
        ;

        // Case numbers start at 1 because SparseIntArray.get returns 0 for a missing key and
        // getDataBinder treats 0 as an unknown layout; a layout mapped to 0 would never be bound.
        layoutIds
                .put(
                        R.layout.details_info_expandable_row,
                        1
                )
        ;

        layoutIds
                .put(
                        R.layout.details_info_layout,
                        2
                )
        ;

        layoutIds
                .put(
                        R.layout.details_info_row,
                        3
                )
        ;

        layoutIds
                .put(
                        R.layout.details_info_sub_row,
                        4
                )
        ;
    }

    /**
     * Returns a new one-element list on each call, holding a fresh base-adapters mapper from the
     * data binding library, so lookups this class cannot serve can be tried against that mapper.
     */
    @Override
    public final List
    collectDependencies()
    {
        ArrayList
                arrayList
                        = new ArrayList
                        (
                                1
                        )
                ;

        arrayList
                .add(
                        new androidx.databinding.library.baseAdapters.DataBinderMapperImpl
                                (
                                )
                )
        ;

        return
                arrayList
                ;
    }

    @Override
    public final ViewDataBinding
    getDataBinder(
            View
                    view,

            int
                    layoutId
    )
    {
        // For example, R.layout.details_info_row gives 3, while a layout id that was never put
        // gives the default 0.
        int
                n
                        = layoutIds
                        .get(
                                layoutId
                        )
                ;

        // Only the four known layouts reach the tag check; any other id skips it and ends in the
        // null return at the bottom.
        if
        (
                n
                        > 0
        )
        {
            // The tag on the root view names which layout file and variant was inflated, and it is
            // what proves the view matches the requested layout id.
            Object
                    tag
                            = view
                            .getTag
                                    (
                                    )
                    ;

            if
            (
                    tag
                            == null
            )
            {
                // A known layout whose root carries no tag is rejected outright instead of being
                // bound to a view of unknown shape.
                throw
                        new RuntimeException
                                (
                                        "view must have a tag"
                                )
                        ;
            }
            else
            {
                // Every case either returns its binding or throws, so no case falls through to the
                // next; since n can only be 1 to 4 here, no default branch is reached.
                switch
                        (
                                n
                        )
                {
                    case 1:
                    {
                        // The literal is the receiver of equals, so a tag of any type, not only a
                        // String, is compared without a cast and is simply unequal when it
                        // differs.
                        if
                        (
                                "layout/details_info_expandable_row_0"
                                        .equals
                                                (
                                                        tag
                                                )
                        )
                        {
                            // Layout id details_info_expandable_row with a matching tag is bound
                            // by ExpandableRowBindingImpl, built directly from the root view.
                            return
                                    new
                                            ExpandableRowBindingImpl
                                            (
                                                    view
                                            )
                                    ;
                        }

                        // For example, passing this layout id for a view tagged
                        // "layout/details_info_row_0" lands here, and the message carries that
                        // received tag.
                        throw
                                new IllegalArgumentException
                                        (
                                                "The tag for details_info_expandable_row is invalid. Received: "
                                                        +
                                                        tag
                                        )
                                ;
                    }

                    case 2:
                    {
                        if
                        (
                                "layout/details_info_layout_0"
                                        .equals
                                                (
                                                        tag
                                                )
                        )
                        {
                            // The details_info_layout id is bound by DetailsFragmentBinding, not
                            // by a class named after the layout, so the pairing must be kept when
                            // either side is renamed.
                            return
                                    new
                                            DetailsFragmentBinding
                                            (
                                                    view
                                            )
                                    ;
                        }

                        throw
                                new IllegalArgumentException
                                        (
                                                "The tag for details_info_layout is invalid. Received: "
                                                        +
                                                        tag
                                        )
                                ;
                    }

                    case 3:
                    {
                        if
                        (
                                "layout/details_info_row_0"
                                        .equals
                                                (
                                                        tag
                                                )
                        )
                        {
                            // Layout id details_info_row with tag "layout/details_info_row_0"
                            // builds DetailsInfoRowBinding.
                            return
                                    new
                                            DetailsInfoRowBinding
                                            (
                                                    view
                                            )
                                    ;
                        }

                        throw
                                new IllegalArgumentException
                                        (
                                                "The tag for details_info_row is invalid. Received: "
                                                        +
                                                        tag
                                        )
                                ;
                    }

                    case 4:
                    {
                        if
                        (
                                "layout/details_info_sub_row_0"
                                        .equals
                                                (
                                                        tag
                                                )
                        )
                        {
                            // Layout id details_info_sub_row with its matching tag builds
                            // DetailsInfoSubRowBinding.
                            return
                                    new
                                            DetailsInfoSubRowBinding
                                            (
                                                    view
                                            )
                                    ;
                        }

                        throw
                                new IllegalArgumentException
                                        (
                                                "The tag for details_info_sub_row is invalid. Received: "
                                                        +
                                                        tag
                                        )
                                ;
                    }
                }
            }
        }

        // Reached only when the layout id is not in the table, because every known case returns or
        // throws above.
        return
                null
                ;
    }

    /**
     * Overload for layouts whose content is given as several root views; it validates the tag but
     * builds no binding.
     */
    @Override
    public final ViewDataBinding
    getDataBinder(
            View[]
                    views,

            int
                    layoutId
    )
    {
        // An empty array returns null before the table is read, so views[0] below is never out of
        // range.
        if
        (
                views
                        .length
                        ==
                        0
        )
        {
            return
                    null
                    ;
        }

        int
                n
                        = layoutIds
                        .get(
                                layoutId
                        )
                ;

        // Only the first view's tag is inspected, and the && stops the tag read entirely for
        // layouts outside the table.
        if
        (
                n
                        > 0
                        &&
                        views[
                                0
                                ]
                                .getTag
                                        (
                                        )
                        ==
                        null
        )
        {
            throw
                    new RuntimeException
                            (
                                    "view must have a tag"
                            )
                    ;
        }

        // No case here builds a binding from several root views, so after the tag check the result
        // is null for every layout id.
        return
                null
                ;
    }
}

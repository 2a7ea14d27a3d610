package com.brideno.react;

/**
 * The search screen (FilterTab) as placed inside a nested scroll view; it adds nothing.
 */
public class FilterFragmentInsideNestedScrollView extends FilterTab {
}

package zalderel.comicz.viewmodels;

/**
 * Declaration order fixes ordinal() and compareTo, so reordering changes both.
 */
public enum ItemGroup {
    GROUP_1,
    GROUP_2,
    GROUP_3,
    GROUP_4,
    GROUP_5;
}

/*
 * Seven constants naming name-group buckets, from GROUP_0_9 through GROUP_OTHERS.
 */
package zalderel.comicz.viewmodels;

public enum FileNameGroup {

    GROUP_0_9,
    GROUP_A_H,
    GROUP_I_P,
    GROUP_Q_Z,
    GROUP_KANA,
    GROUP_IDEOGRAPHIC,
    GROUP_OTHERS
}

/*
 * Two stateless view helpers: a depth-first collector of every descendant view matching a class,
 * and a mapper from a Throwable to a user-facing message taken from string resources.
 */
package app.ui2;

import app.folder.CauseException;
import app.folder.EmptyFolderState;
import app.folder.ServerNameException;
import app.folder.ServiceIdException;
import app.folder.StorageFolderState;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Intrinsics;

import zalderel.comicz.R;

public abstract class ViewUtils2 {
    /**
     * Recurses into each child ViewGroup before testing the child itself, so nested matches come
     * before their parent; a matching ViewGroup is both searched and added. For example, root
     * holding A, which holds B, with both matching, gives [B, A]. The result is a copy made by
     * toList.
     */
    public static final List findChildrenOfType(ViewGroup viewGroup, Class cls) {
        Intrinsics.checkNotNullParameter(viewGroup, "<this>");
        Intrinsics.checkNotNullParameter(cls, "tClass");
        ArrayList arrayList = new ArrayList();
        int childCount = viewGroup.getChildCount();
        // Only direct children are iterated here; deeper levels are reached through the recursive
        // call.
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if ((childAt instanceof ViewGroup ? (ViewGroup) childAt : null) != null) {
                Intrinsics.checkNotNullExpressionValue(childAt, "child");
                arrayList.addAll(findChildrenOfType((ViewGroup) childAt, cls));
            }
            if (cls.isInstance(childAt)) {
                arrayList.add(cls.cast(childAt));
            }
        }
        return CollectionsKt.toList(arrayList);
    }

    /**
     * The checks run in a fixed order and the first matching type wins, so a throwable that is an
     * instance of two listed types gets the earlier message.
     */
    public static final String getErrorMessage(Throwable throwable, Context context) {
        String string;
        Intrinsics.checkNotNullParameter(throwable, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        if (throwable instanceof ServiceIdException) {
            // This is the only case that formats an argument, the service id, into the resource
            // string.
            String message = context.getResources().getString(R.string.msg_servieid_not_found, ((ServiceIdException) throwable).getServiceId());
            Intrinsics.checkNotNullExpressionValue(message, "{\n            context.re…und, serviceId)\n        }");
            return message;
        }
        // Storage, folder and server-name failures each map to a fixed message with no format
        // arguments.
        if (throwable instanceof StorageFolderState) {
            String message = context.getResources().getString(R.string.msg_storage_not_found);
            Intrinsics.checkNotNullExpressionValue(message, "{\n            context.re…rage_not_found)\n        }");
            return message;
        }
        if (throwable instanceof EmptyFolderState) {
            String message = context.getResources().getString(R.string.msg_folder_duplicate_error);
            Intrinsics.checkNotNullExpressionValue(message, "{\n            context.re…uplicate_error)\n        }");
            return message;
        }
        if (throwable instanceof ServerNameException) {
            String message = context.getResources().getString(R.string.msg_storage_resolving_failed);
            Intrinsics.checkNotNullExpressionValue(message, "{\n            context.re…solving_failed)\n        }");
            return message;
        }
        if (throwable instanceof CauseException) {
            String message = context.getResources().getString(R.string.msg_refresh_failed_with_reason);
            Intrinsics.checkNotNullExpressionValue(message, "{\n            context.re…refresh_failed)\n        }");
            return message;
        }
        // Cancellation gets its own message; any other throwable falls back to toString, which
        // gives the class name followed by the message when one is set.
        if (throwable instanceof CancellationException) {
            string = context.getResources().getString(R.string.msg_operation_cancelled);
            Intrinsics.checkNotNullExpressionValue(string, "{\n            context.re…tion_cancelled)\n        }");
        } else {
            string = throwable.toString();
        }
        return string;
    }
}

package app.dialogs;

import kotlin.jvm.functions.Function1;

import java.util.function.Predicate;

/**
 * Lets a Function1 filter be used as a java.util.function.Predicate;
 * StorageChooserDialog.testPredicate makes the decision.
 */
final public class PredicateWrapper implements Predicate
{
    final public Function1 function;

    public PredicateWrapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final boolean test(Object t) {
        return StorageChooserDialog.testPredicate(function, t);
    }
}

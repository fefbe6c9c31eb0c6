package app.dialogs;

import functions.Function1;

import java.util.function.Predicate;

/**
 * Lets a Function1 filter be used as a java.util.function.Predicate;
 * StorageChooserDialog.testFilter makes the decision.
 */
final public class PredicateWrapper implements Predicate
{
    final public Function1 function;

    public PredicateWrapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final boolean test(Object t) {
        return StorageChooserDialog.testFilter(function, t);
    }
}

package androidx.databinding;

/**
 * Stands in for the class the data binding compiler generates into each app (not served by any
 * registry): DataBindingUtil creates it as its mapper, and it merges the app's mapper, which adds
 * the mappers that one depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new zalderel.comicz.DataBinderMapperImpl());
    }
}

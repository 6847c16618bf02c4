/*
 * Joins the data binding mappers of the app's modules, so layouts and binding ids resolve across
 * all of them.
 */
package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads. The applib mapper is added by name: it is
 * loaded when a layout or id is not found in the mappers added so far.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.quaroren.base.DataBinderMapperImpl());
    addMapper("com.evtevia.applib.DataBinderMapperImpl");
  }
}

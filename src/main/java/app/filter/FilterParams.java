package app.filter;

/**
 * Parameters of one image filter. Each filter's own parameter class extends this one; filterKey
 * names the preset or item the parameters came from, so two parameter sets of one filter can be
 * told apart.
 */
public abstract class FilterParams {
    public String filterKey = "";
}

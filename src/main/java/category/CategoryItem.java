package category;

/** A row of the passport screen's country list. */
public class CategoryItem {
    /**
     * Public and mutable; the country name this row stands for.
     */
    public String name;

    public CategoryItem(String name) {
        this.name = name;
    }
}

/*
 * A Function with two modes, chosen by the constructor. Kind 0 turns elements into strings. Kind 1
 * ignores its input, completes the stored TaskCompletion with null and returns UnitValue.INSTANCE.
 */
package unnamed;

public final class MapperFunction implements Function {
    public final int kind;
    public final Object target;

    public MapperFunction(final CollectionLike collection) {
        this.kind = 0;
        this.target = collection;
    }

    /**
     * The CompletionMarker argument is not stored.
     */
    public MapperFunction(final TaskCompletion state, final CompletionMarker completionMarker) {
        this.kind = 1;
        this.target = state;
    }

    @Override
    public final Object invoke(final Object o) {
        switch(this.kind) {
            case 0: {
                // An element identical to the collection prints as a placeholder, so a
                // self-containing collection does not recurse.
                return (o == this.target) ? "(this Collection)" : String.valueOf(o);
            }
            default: {
                ((TaskCompletion)this.target).complete(null);
                return UnitValue.INSTANCE;
            }
        }
    }
}

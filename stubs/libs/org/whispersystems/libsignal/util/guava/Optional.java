// Stands in for the signal library's Optional: a value or none. The callers parse toString()'s
// "Optional.of(x)" / "Optional.absent()" form.
package org.whispersystems.libsignal.util.guava;

public final class Optional<T> {

    private static final Optional<Object> ABSENT = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> absent() {
        return (Optional<T>) ABSENT;
    }

    public static <T> Optional<T> of(T value) {
        if (value == null) throw new NullPointerException();
        return new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) throw new IllegalStateException("Optional.get() cannot be called on an absent value");
        return value;
    }

    /**
     * A null default simply comes back as null here, while the library's Optional rejects it with
     * a NullPointerException that points to orNull().
     */
    public T or(T defaultValue) {
        return value != null ? value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public Optional<T> or(Optional<? extends T> secondChoice) {
        return value != null ? this : (Optional<T>) secondChoice;
    }

    @Override
    public String toString() {
        return value != null ? "Optional.of(" + value + ")" : "Optional.absent()";
    }
}

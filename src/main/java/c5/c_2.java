package c5;

import java.util.List;

/**
 * Callback for changes in the constraints of tracked work.
 */
public interface c_2 {

    /**
     * Both callbacks receive the identifiers of the affected work specs.
     */
    void b(List<String> workSpecIds);

    void f(List<String> workSpecIds);
}

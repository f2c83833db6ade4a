// Stand-in for DSBridge's answer handle (wendu.dsbridge): not served by any registry. Given to an
// asynchronous bridge method; complete() ends the call, setProgressData() sends a value and keeps
// the call open.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T value);

    void complete();

    void setProgressData(T value);
}

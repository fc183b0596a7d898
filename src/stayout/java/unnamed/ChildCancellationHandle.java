package unnamed;

public interface ChildCancellationHandle extends DisposableResource {
    public boolean childCancelled(Throwable cause);

    CoroutineJob getParent();
}

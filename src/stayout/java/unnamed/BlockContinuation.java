/*
 * Runs a stored block once as a resumable step: the first resume calls the block with the argument
 * and itself, and the second returns its result.
 */
package unnamed;

public final class BlockContinuation extends cw {
    public int label;
    public final vh0 block;
    public final o argument;

    public BlockContinuation(o completion, ow context, vh0 block, o argument) {
        super(completion, context);
        this.block = block;
        this.argument = argument;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // label is 0 before the block runs, 1 while awaiting its result, and 2 afterwards; any
        // later resume logs an error and returns null.
        switch (this.label) {
            case 0:
                this.label = 1;
                dj2.D(obj);
                vh0 block = this.block;
                DeviceAppUtils.checkFunctionCast(2, block);
                return block.b(this.argument, this);
            case 1:
                this.label = 2;
                dj2.D(obj);
                return obj;
            default:
                Logger.error("This coroutine had already completed");
                return null;
        }
    }
}

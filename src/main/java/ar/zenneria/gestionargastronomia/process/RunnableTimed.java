package ar.zenneria.gestionargastronomia.process;

/* runnable packed with a counter */
public class RunnableTimed implements Runnable {
    private int tick=0;
    Runnable r;
    int seconds;

    @Override
    public void run() {
        r.run();
    }

    /* si seconds = 0, ejecuta el runnable en cada tick */
    public RunnableTimed(Runnable r, int seconds){
        this.r = r;
        this.seconds = seconds;
    }

    /**
     * Makes the next timerTick run r, whatever the current count.
     */
    public void hurryUp(){
        tick = seconds + 1;
    }

    /**
     * r runs on tick seconds+1 and the count then resets. With seconds=2 it runs on every third
     * tick.
     */
    public void timerTick(){
        tick++;
        if (tick > seconds){
            r.run();
            tick=0;
        }
    }

}

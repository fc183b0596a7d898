package unnamed;

public final class TrackingRequest extends md2 {
   private static volatile pe2 parser;
   private static final TrackingRequest DEFAULT_INSTANCE;
   private int zzb;
   private boolean zzj;
   private long zzk;
   private String zze;
   private wc2 zzf;
   private String zzg;
   private xd2 zzh;
   private xd2 zzi;

   static {
      DEFAULT_INSTANCE = new TrackingRequest();
      md2.o(TrackingRequest.class, DEFAULT_INSTANCE);
   }

   public TrackingRequest() {
      this.zze = "";
      this.zzf = wc2.l;
      this.zzg = "";
      this.zzh = se2.o;
      this.zzi = se2.o;
   }

   public static sy2 newBuilder() {
      return (sy2)DEFAULT_INSTANCE.j();
   }

   public final void setName(String name) {
      name.getClass();
      this.zzb |= 1;
      this.zze = name;
   }

   public final void setPayload(vc2 payload) {
      payload.getClass();
      this.zzb |= 2;
      this.zzf = payload;
   }

   public final void setLabel(String label) {
      label.getClass();
      this.zzb |= 4;
      this.zzg = label;
   }

   public final void addItem(xy2 item) {
      xd2 items = this.zzh;
      // copy the list first when it is not mutable
      if(!((qc2)items).k) {
         this.zzh = fg0.q(items);
      }

      this.zzh.add(item);
   }

   public final void addTag(String tag) {
      tag.getClass();
      xd2 tags = this.zzi;
      if(!((qc2)tags).k) {
         this.zzi = fg0.q(tags);
      }

      this.zzi.add(tag);
   }

   public final void setActive(boolean active) {
      this.zzb |= 8;
      this.zzj = active;
   }

   public final void setTimestamp(long timestamp) {
      this.zzb |= 0x10;
      this.zzk = timestamp;
   }

   @Override
   public final Object s(int method) {
      int index = method - 1;
      if(index != 0) {
         if(index != 2) {
            if(index != 3) {
               if(index != 4) {
                  if(index != 5) {
                     if(index != 6) {
                        throw null;
                     }

                     pe2 result = parser;
                     if(result == null) {
                        synchronized(TrackingRequest.class) {
                           result = parser;
                           if(result == null) {
                              result = new ld2(DEFAULT_INSTANCE);
                              parser = result;
                           }
                        }
                     }

                     return result;
                  }

                  return DEFAULT_INSTANCE;
               }

               return new sy2(DEFAULT_INSTANCE);
            }

            return new TrackingRequest();
         }

         Object[] objects = new Object[]{"", "", "", "", "", xy2.class, "", "", ""};
         return new te2(DEFAULT_INSTANCE, "", objects);
      }

      return (byte)1;
   }

   public final String getName() {
      return this.zze;
   }

   public final boolean hasPayload() {
      return (this.zzb & 2) != 0;
   }

   public final wc2 getPayload() {
	   return this.zzf;
   }

   public final String getLabel() {
      return this.zzg;
   }

   public final xd2 getItems() {
      return this.zzh;
   }

   public final long getTimestamp() {
      return this.zzk;
   }
}

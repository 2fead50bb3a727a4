package com.evbefen.driver;

/**
 * Recognizes supported readers by USB vendor and product id and maps product ids to display names.
 */
public class UsbProductId {
	
	private	static final int EvbeFen_VID 						= 0x1F63;
	private static final int ISHIELDMONO_PID 					= 0xF001;
	private static final int ISHIELDMONO_LONGRANGE_PID 			= 0xF002;
	private static final int ISHIELDBINO_PID					= 0xF005;
	private static final int ISHIELDMONO_MULTIMODAL_PID			= 0xF014;
	private static final int ISHIELDMONO_MULTIMODAL_LONGRANGE_PID = 0xF015;
	
	/**
	 * Product Family Definition.
	 *
	 */
	public interface IddkProductFamily {
		public static final int IDDK_PFAMILY_F = 0x00;
		public static final int IDDK_PFAMILY_A = 0x01;
	}
	
	/**
	 * Product Modal Definition.
	 *
	 */
	public interface IddkProductModal {
		public static final int IDDK_PMODAL_MONOCULAR = 0x00;		// Monocular
		public static final int IDDK_PMODAL_BINOCULAR = 0x01;		// Binocular
	}
	
	/**
	 * Product Series Definition.
	 *
	 */
	public interface IddkProductSeries {
		public static final int IDDK_PSERIE_S = 0x00;				// Series-S
		public static final int IDDK_PSERIE_C = 0x01;				// Series-C
		public static final int IDDK_PSERIE_N = 0x02;				// Series-N
	}
	
	/**
	 * Product Line Definition.
	 *
	 */
	public interface IddkProductLine {
		public static final int IDDK_PLINE_IRICAMMES = 0x00;		// IriCAM MES
		public static final int IDDK_PLINE_IRITERMINAL = 0x01;		// iTerminal
		public static final int IDDK_PLINE_COURIER = 0x02;			// Courier
		public static final int IDDK_PLINE_SHIELD = 0x03;			// Shield
	}
	
	/**
	 * Parallel to EvbeFen_Names: the name for EvbeFen_PIDs[i] is EvbeFen_Names[i], so both must
	 * change together. The two multimodal ids share one name.
	 */
	private static int EvbeFen_PIDs[] = {
		ISHIELDMONO_PID					,
		ISHIELDBINO_PID					,
		ISHIELDMONO_LONGRANGE_PID		,
		ISHIELDMONO_MULTIMODAL_PID		,
		ISHIELDMONO_MULTIMODAL_LONGRANGE_PID,
	};

	private static  String EvbeFen_Names[] =
	{
			"IriShield M2120",
			"IriShield B2121",
			"IriShield M2121",
			"IriShield Multimodal",
			"IriShield Multimodal",
	};

	/**
	 * Both the vendor id and the product id must match.
	 */
	public static boolean isDeviceSupported(int vid, int pid) {
		
		if (vid == EvbeFen_VID) {
			for(int idx = 0; idx<EvbeFen_PIDs.length; ++idx) {
				if (pid == EvbeFen_PIDs[idx]) {
					return true;
				}
			}
		}
		return false;
	}
		
	public static int numOfDeviceSupported() {
		return EvbeFen_PIDs.length;
	}
	
	/**
	 * Returns "" for a product id not in the table.
	 */
	public static String nameOfDevice(int pid) {
		
		String ret = "";
		for(int idx = 0; idx<EvbeFen_PIDs.length; ++idx) {
			if (pid == EvbeFen_PIDs[idx]) {
				ret = EvbeFen_Names[idx];
			}
		}
		
		return ret;
	}

    /**
     * The supported multimodal ids have no case and give -1, like unknown ids. Example: 0x03010000
     * holds IDDK_PLINE_SHIELD (3) in bits 24 to 31 and IDDK_PMODAL_BINOCULAR (1) in bits 16 to 23.
     */
    public static int getPropFlag(int productId) {
        int iPropFlag;
        // Product line Shield in the top byte; the binocular model also sets bit 16
        switch (productId) {
            case ISHIELDBINO_PID:
                iPropFlag = 0x03010000;
                break;
            case ISHIELDMONO_PID:
            case ISHIELDMONO_LONGRANGE_PID:
                iPropFlag = 0x03000000;
                break;
            default:
                iPropFlag = (-1);
                break;
        }

        return iPropFlag;
    }

}

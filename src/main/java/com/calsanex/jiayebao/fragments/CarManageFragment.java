package com.calsanex.jiayebao.fragments;

import com.calsanex.jiayebaolibrary.fragment.CarInfoManageFragment;

/**
 * The car-care tile of the services grid: the same car list as the library's car management
 * screen.
 */
public class CarManageFragment extends CarInfoManageFragment {

    /**
     * The system recreates fragments through this no-argument constructor.
     */
    public CarManageFragment() {
        // Required empty public constructor
    }
}

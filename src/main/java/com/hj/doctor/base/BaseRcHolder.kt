/*
 * Holder that keeps a row's data binding, with the binding's root as the item view.
 */
package com.hj.doctor.base

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BaseRcHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

<#-- Script of a generated form: the place for the form's own data and methods -->
window.custFormComponentMixin = {
	data: function () {
		return {};
	},
	created: function () {
	},
	methods: {
	}
};
